/*
 * Binds a driver's trips to rows of item_todaylist_drv: route and line names, departure time,
 * addresses, estimated price, and up to four passenger avatars with seat counts from each trip's
 * order list. Row views and the four avatar/count slot pairs are cached in a ViewHolder kept as
 * the view tag and are rebound on every getView. Tapping the passenger header opens
 * StartDrvActivity for the trip's line and route only when the trip has orders; otherwise a toast
 * is shown. The start and cancel buttons write their label into the trip with setBtntext and post
 * it on RxBus, leaving the action to subscribers.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eggsy.rxbus.RxBus;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_driver.StartDrvActivity;
import com.velvatro.yilusfc.model.DrvTripdate;
import com.velvatro.yilusfc.model.trip_temp;
import com.velvatro.yilusfc.tools.NewToast;

import java.util.ArrayList;
import java.util.List;

public class TravelToday_drv_Adapter extends BaseAdapter {
    /**
     * Scratch reference used only while building a new row's slots. Each slot is a fresh
     * trip_temp, so this ends up holding the last slot created.
     */
    private trip_temp temp;
    private List<DrvTripdate> trip;
    private Context context;
    private String userid;
    public TravelToday_drv_Adapter(Context context, List<DrvTripdate> trip, String userid) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_todaylist_drv, null);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_addressstart = convertView.findViewById(R.id.tv_addressstart);
            holder.tv_addressend = convertView.findViewById(R.id.tv_addressend);
            holder.tv_linename = convertView.findViewById(R.id.tv_linename);
            holder.ll_money=convertView.findViewById(R.id.ll_money);
            // The row's own four slots, in the order head1..head4, matching loop indices 0..3 below.
            List<trip_temp> temps = holder.temps;
            // A new ViewHolder starts with an empty list, so this branch fills it with the four
            // head/count pairs once per inflated row.
            if(temps.size()==0){
                temp=new trip_temp();
                temp.setImg(convertView.findViewById(R.id.imgv_head1));
                temp.setCount(convertView.findViewById(R.id.tv_count1));
                temps.add(temp);
                temp=new trip_temp();
                temp.setImg(convertView.findViewById(R.id.imgv_head2));
                temp.setCount(convertView.findViewById(R.id.tv_count2));
                temps.add(temp);
                temp=new trip_temp();
                temp.setImg(convertView.findViewById(R.id.imgv_head3));
                temp.setCount(convertView.findViewById(R.id.tv_count3));
                temps.add(temp);
                temp=new trip_temp();
                temp.setImg(convertView.findViewById(R.id.imgv_head4));
                temp.setCount(convertView.findViewById(R.id.tv_count4));
                temps.add(temp);
            }
            holder.include_head = convertView.findViewById(R.id.include_head);
            holder.btn_start = convertView.findViewById(R.id.btn_start);
            holder.btn_cancel = convertView.findViewById(R.id.btn_cancel);
            holder.tv_money = convertView.findViewById(R.id.tv_money);
            holder.pas = convertView.findViewById(R.id.pas);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(trip.get(position).getRoute_name());
        holder.tv_time.setText(trip.get(position).getDepart_begin_time());
        holder.tv_addressstart.setText(trip.get(position).getDeparture());
        holder.tv_addressstart.setMaxEms(10);
        holder.tv_addressend.setText(trip.get(position).getDestination());
        // The price is compared as text: only the exact string "0.00" hides the money section. A
        // value such as "0", "0.0" or null leaves it visible.
        if ("0.00".equals(trip.get(position).getEstimate_price())){
          holder. ll_money.setVisibility(View.GONE);
        }else{
            holder. ll_money.setVisibility(View.VISIBLE);
        }
        // The text is set even when the section is hidden, so a recycled row that becomes visible
        // again shows the current price.
        holder.tv_money.setText(trip.get(position).getEstimate_price());
        holder.tv_linename.setText(trip.get(position).getLine_name());
        // Hides the passenger area when the trip has no orders. Both branches set visibility
        // because a recycled row may still carry the other state.
        if (trip.get(position).getOrder_list().size()==0){
            holder.pas.setVisibility(View.GONE);
        }else {
            holder.pas.setVisibility(View.VISIBLE);
        }
        // up to four passenger slots; unused slots are cleared
        List<trip_temp> temps = holder.temps;
        // For example, three orders fill slots 0–2 with an avatar and a count, and slot 3 is
        // cleared; a fifth or later order is never shown. Clearing through Glide cancels any
        // pending load into a recycled slot, so a previous trip's avatar does not appear.
        for (int i=0;i<4;i++){
            if(i<trip.get(position).getOrder_list().size()){
                Glide.with(context).load(trip.get(position).getOrder_list().get(i).getHead_image_url())
                        .apply(RequestOptions.circleCropTransform().placeholder(new AvatarPlaceholder(trip.get(position).getOrder_list().get(i).getNick_name(), 40, "")).fitCenter())
                        .into(temps.get(i).getImg());
                // Shows the order's passenger count followed by the unit character, e.g. 2 becomes
                // "2人".
                temps.get(i).getCount().setText(trip.get(position).getOrder_list().get(i).getPassenger_count()+"人");
            }else {
                temps.get(i).getCount().setText("");
                Glide.with(context).clear(temps.get(i).getImg());
            }
        }

        holder.include_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The order count is checked when the header is tapped, so it reflects the list at
               // that moment rather than at bind time.
               if(trip.get(position).getOrder_list().size()>0){
                   Intent intent = new Intent(context, StartDrvActivity.class);
                   intent.putExtra("userid",userid);
                   intent.putExtra("lineid",trip.get(position).getPub_line_id());
                   intent.putExtra("routeid",trip.get(position).getPub_route_id());
                   intent.putExtra("status",0);
                   context.startActivity(intent);
               }else {
                   // A trip without orders cannot be started from here; a short toast is shown
                   // instead of opening the activity.
                   NewToast.showMyToast(Toast.makeText(context, "该行程没有乘客预订，无法开始行程！", Toast.LENGTH_SHORT), 1000);
               }
                }
            });
        // Each button writes its current label into the trip before posting the same trip object.
        // A single subscriber can therefore tell start from cancel by reading that label back.
        holder.btn_start.setOnClickListener(view -> {
            trip.get(position).setBtntext(holder.btn_start.getText().toString());
            RxBus.post(trip.get(position));});
        holder.btn_cancel.setOnClickListener(view -> {
            trip.get(position).setBtntext(holder.btn_cancel.getText().toString());
            RxBus.post(trip.get(position));});
        return convertView;
        }

    /**
     * temps is created with the holder and belongs to that one row. Its slot order matches the
     * loop index used in getView.
     */
    public static class ViewHolder {
        TextView tv_title,tv_time,tv_addressstart,tv_addressend,tv_linename,tv_money;
        View include_head;
        Button btn_start,btn_cancel;
        LinearLayout ll_money,pas;
        List<trip_temp> temps=new ArrayList<>();
        }
    }
