/*
 * Shows a driver's own trips as item_metrip_drv rows, each with date and time, route, a status
 * label, an optional total price and up to four passenger orders. A ViewHolder built at inflation
 * keeps the row's text views and four trip_temp slots, each grouping one passenger's avatar, count
 * and price views. Each bind fills slot j from the j-th order and blanks slots with no order, so
 * recycled rows shed earlier passengers.
 */
package com.velvatro.yilusfc.adapter;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.MeTripDrv;
import com.velvatro.yilusfc.model.trip_temp;

import java.util.ArrayList;
import java.util.List;

public class MeTrip_drvAdapter extends BaseAdapter {

    private List<MeTripDrv.DataBean.ListBean> trip;
    private Context context;
    /**
     * Scratch reference used only while building a new row's slots; the slots themselves live in
     * each holder.
     */
    private trip_temp temp;
    public MeTrip_drvAdapter(Context context, List<MeTripDrv.DataBean.ListBean> trip) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_metrip_drv, null);
            holder.tv_datetime = convertView.findViewById(R.id.tv_datetime);
            holder.tv_addressstart = convertView.findViewById(R.id.tv_addressstart);
            holder.tv_addressend = convertView.findViewById(R.id.tv_addressend);
            holder.tv_status = convertView.findViewById(R.id.tv_status);
            holder.tv_allmoney = convertView.findViewById(R.id.tv_allmoney);
            holder.pas = convertView.findViewById(R.id.pas);
            // The row's own image, count and price slot per passenger.
            List<trip_temp> temps = holder.temps;
            // A new holder's list is empty here, so four slots are added in layout order 1 to 4.
            // Slot j must match order j in the binding loop below.
            if (temps.size() == 0) {
                temp = new trip_temp();
                temp.setImg(convertView.findViewById(R.id.imgv_head1));
                temp.setCount(convertView.findViewById(R.id.tv_count1));
                temp.setPrice(convertView.findViewById(R.id.tv_price1));
                temps.add(temp);

                temp = new trip_temp();
                temp.setImg(convertView.findViewById(R.id.imgv_head2));
                temp.setCount(convertView.findViewById(R.id.tv_count2));
                temp.setPrice(convertView.findViewById(R.id.tv_price2));
                temps.add(temp);

                temp = new trip_temp();
                temp.setImg(convertView.findViewById(R.id.imgv_head3));
                temp.setCount(convertView.findViewById(R.id.tv_count3));
                temp.setPrice(convertView.findViewById(R.id.tv_price3));
                temps.add(temp);

                temp = new trip_temp();
                temp.setImg(convertView.findViewById(R.id.imgv_head4));
                temp.setCount(convertView.findViewById(R.id.tv_count4));
                temp.setPrice(convertView.findViewById(R.id.tv_price4));
                temps.add(temp);

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Date and begin time share one label, separated by four spaces.
        holder.tv_datetime.setText(trip.get(position).getDepart_date() + "    " +
                trip.get(position).getDepart_begin_time());
        holder.tv_addressstart.setText(trip.get(position).getDeparture());
        holder.tv_addressend.setText(trip.get(position).getDestination());
        // A null estimate hides the total; a non-null value is shown with a ￥ prefix.
        if (trip.get(position).getEstimate_price() != null) {
            holder.tv_allmoney.setText("￥" + trip.get(position).getEstimate_price());
            holder.tv_allmoney.setVisibility(View.VISIBLE);
        } else {
            holder.tv_allmoney.setVisibility(View.GONE);
        }
        // Route status 1, 2, 3 and 9 map to not started, in progress, ended and cancelled.
        switch (trip.get(position).getRoute_status()) {
            case 1:
                holder.tv_status.setText("未开始");
                break;
            case 2:
                holder.tv_status.setText("进行中");
                break;
            case 3:
                holder.tv_status.setText("已结束");
                break;
            case 9:
                holder.tv_status.setText("已取消");
                break;


        }
        List<trip_temp> temps = holder.temps;
        // Only the first four orders get a slot, so a trip with six orders shows four.
        for (int j = 0; j < 4; j++) {
            if (j < trip.get(position).getOrder_list().size()) {
                Glide.with(context)
                        .load(trip.get(position).getOrder_list().get(j).getHead_image_url())
                        .apply(RequestOptions.circleCropTransform()
                                .placeholder(new AvatarPlaceholder(trip.get(position).getOrder_list().get(j).getNick_name(), 40, ""))
                                .fitCenter())
                        .into(temps.get(j).getImg());
                // The count label is the passenger count plus 人, so 2 passengers read 2人.
                temps.get(j).getCount().setText(trip.get(position).getOrder_list().get(j).getPassenger_count() + "人");
                temps.get(j).getPrice().setText("￥" + trip.get(position).getOrder_list().get(j).getEstimate_price());
            } else {

                // Slots past the order count get empty text and a cleared Glide request, so no
                // avatar from a recycled row remains.
                temps.get(j).getCount().setText("");
                temps.get(j).getPrice().setText("");
                Glide.with(context).clear(temps.get(j).getImg());
            }
            // The passenger area is hidden when the trip has no orders. The check does not depend
            // on j, so each pass of the loop sets the same visibility.
            if (trip.get(position).getOrder_list().size() == 0) {
                holder.pas.setVisibility(View.GONE);
            } else {
                holder.pas.setVisibility(View.VISIBLE);
            }
        }


        return convertView;
    }

    /**
     * temps is empty in a new holder and holds four entries after getView fills it at inflation.
     */
    public static class ViewHolder {
        TextView tv_datetime;
        TextView tv_addressstart;
        TextView tv_addressend;
        TextView tv_status;
        TextView tv_allmoney;
        LinearLayout pas;
        List<trip_temp> temps = new ArrayList<>();
    }
}
