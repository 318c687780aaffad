/*
 * Binds a passenger's orders to rows of item_pas_ordertrip, one row per PasOrderResponse.DataBean.
 * Each row shows the driver name and avatar, departure time, start and end addresses, and one line
 * of formatted dates built from the entry's detail list. Rows are recycled through a ViewHolder
 * kept as the view tag, so child views are looked up only when a row is first inflated. Tapping a
 * row puts that entry in the static StartPasActivity.route and then starts StartPasActivity with
 * the user id, status 0 and an order id.
 */
package com.velvatro.yilusfc.adapter;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_passenger.StartPasActivity;
import com.velvatro.yilusfc.model.PasOrderResponse;
import com.velvatro.yilusfc.model.TotalDetailListBean;
import com.velvatro.yilusfc.tools.TimeUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TravelOrder_pas_Adapter extends BaseAdapter {
    /**
     * Kept by reference, not copied: getCount and getView read it on every call, so changes to the
     * list appear after notifyDataSetChanged.
     */
    private List<PasOrderResponse.DataBean> trip;
    private Context context;
    /**
     * Passed through unchanged as the "userid" extra when a row opens StartPasActivity.
     */
    private String userid;
    public TravelOrder_pas_Adapter(Context context, List<PasOrderResponse.DataBean> trip, String userid) {
        this.trip = trip;
        this.context = context;
        this.userid=userid;
        }

    @Override
    public int getCount() {
        return trip.size();
        }

    @Override
    public Object getItem(int position) {
        return trip.get(position);
        }

    @Override
    public long getItemId(int position) {
        return position;
        }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // children are cached in a holder. Otherwise the holder stored in the tag is reused and no
        // lookups are repeated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pas_ordertrip, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_addressstart = convertView.findViewById(R.id.tv_addressstart);
            holder.tv_addressend = convertView.findViewById(R.id.tv_addressend);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.imgv_head = convertView.findViewById(R.id.imgv_head);
            holder.rltrip = convertView.findViewById(R.id.rltrip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(trip.get(position).getDriver_name());
        holder.tv_time.setText(trip.get(position).getEstimate_depart_time());
        holder.tv_addressstart.setText(trip.get(position).getEstimate_departure());
        // Limits the start address to at most 6 ems wide, narrower than the 8 or 10 used by the
        // other list adapters.
        holder.tv_addressstart.setMaxEms(6);
        holder.tv_addressend.setText(trip.get(position).getEstimate_destination());
        // Glide crops the driver's image to a circle. While it loads, a placeholder built from the
        // driver name at size 40 is shown.
        Glide.with(context).load(trip.get(position).getDriver_head_image())
                .apply(RequestOptions.circleCropTransform().placeholder(new AvatarPlaceholder(trip.get(position).getDriver_name(), 40, "")).fitCenter())
                .into(holder.imgv_head);
        // Each detail date is parsed with format1 and turned into epoch millis, then passed to
        // TimeUtil.Day together with its format3 rendering. Results are joined with three spaces,
        // so two dates give "A   B   " with a trailing gap. A date that fails to parse is skipped
        // after its stack trace is printed.
        StringBuilder date =new StringBuilder();
        for (int i = 0; i < trip.get(position).getDetail_list().size(); i++) {
            Date da;
            try {
                da = TimeUtil.format1.parse(trip.get(position).getDetail_list().get(i).getEstimate_depart_date());
                long ltime=da.getTime();
                date.append(TimeUtil.Day(ltime,TimeUtil.format3.format(TimeUtil.format1.parse(trip.get(position).getDetail_list().get(i).getEstimate_depart_date()))));
                date.append("   ");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        holder.tv_date.setText(date);
        // The listener is replaced on every bind so that it captures this row's position. The
        // route travels through the static field rather than the intent, so it is assigned before
        // the activity is started.
        holder.rltrip.setOnClickListener(view -> {
            StartPasActivity.route = trip.get(position);
            Intent intent = new Intent(context, StartPasActivity.class);
            intent.putExtra("userid",userid);
            intent.putExtra("status",0);
            // Takes the order id from the first total-detail entry, so an empty total-detail list
            // makes get(0) throw when the row is tapped.
            intent.putExtra("orderid",trip.get(position).getTotal_detail_list().get(0).getOrder_id());
            context.startActivity(intent);});
        return convertView;
        }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    public static class ViewHolder {
        TextView tv_name,tv_time,tv_addressstart,tv_addressend,tv_date;
        AvatarView imgv_head;
        RelativeLayout rltrip;
        }
    }
