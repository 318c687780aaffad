/*
 * Binds a driver's saved routes to rows of item_routelist_drv, showing route name, departure time,
 * addresses and the pending departure dates joined into one line. With type 0 the list is capped
 * at two rows; any other type shows every route. A row with no pending dates hides the date area
 * and plan link and shows the no-plan text instead. The add-trip and plan links hand the selected
 * route to RouteReleaseActivity or RouteViewActivity through their static drvroute fields, which
 * are set before each activity starts with the user id.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_driver.RouteReleaseActivity;
import com.velvatro.yilusfc.activity_driver.RouteViewActivity;
import com.velvatro.yilusfc.model.DrvRouteResponse;
import com.velvatro.yilusfc.tools.TimeUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class Travellist_drv_Adapter extends BaseAdapter {
    private List<DrvRouteResponse.DataBean> route;
    private Context context;
    /**
     * Only getCount reads this: 0 limits the list to two rows, and any other value shows all
     * routes.
     */
    private int type;
    private String userid;

    public Travellist_drv_Adapter(Context context, List<DrvRouteResponse.DataBean> route, int type, String userid) {
        this.route = route;
        this.context = context;
        this.type=type;
        this.userid=userid;
    }

    @Override
    public int getCount() {
        // type 0 shows at most two items
        if (type==0){
            // Sizes 0, 1 and 2 pass through unchanged, while 3 or more return 2, e.g. 5 routes
            // give a count of 2. Only the first two routes are then ever bound.
            if (route.size() < 3){
                return route.size();
            }else {
            return 2;}
        }else {
            return route.size();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_routelist_drv, null);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_addressstart = convertView.findViewById(R.id.tv_addressstart);
            holder.tv_addressend = convertView.findViewById(R.id.tv_addressend);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_addtrip = convertView.findViewById(R.id.tv_addtrip);
            holder.tv_plan = convertView.findViewById(R.id.tv_plan);
            holder.nodate = convertView.findViewById(R.id.nodate);
            holder.tv_noplan = convertView.findViewById(R.id.tv_noplan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(route.get(position).getRoute_name());
        holder.tv_time.setText(route.get(position).getDepart_begin_time());
        holder.tv_addressstart.setText(route.get(position).getDeparture());
        holder.tv_addressstart.setMaxEms(8);
        holder.tv_addressend.setText(route.get(position).getDestination());
        // For each index of the short wait-date list, the wait-list date at the same index is
        // parsed with format1 and passed as epoch millis with its format3 rendering to
        // TimeUtil.Day. Results are joined by three spaces, and a date that fails to parse is
        // skipped after its stack trace is printed.
        StringBuilder date =new StringBuilder();
        for (int i = 0; i < route.get(position).getShort_wait_depart_date_list().size(); i++) {
            Date da;
            try {
                da = TimeUtil.format1.parse(route.get(position).getWait_depart_date_list().get(i));
                long ltime=da.getTime();
                date.append(TimeUtil.Day(ltime,TimeUtil.format3.format(TimeUtil.format1.parse(route.get(position).getWait_depart_date_list().get(i)))));
                date.append("   ");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        holder.tv_date.setText(date);
        // Emptiness is judged on the full wait list. All three views are set in both branches
        // because a recycled row may carry the other state.
        if (route.get(position).getWait_depart_date_list().size()==0){
            holder.nodate.setVisibility(View.GONE);
            holder.tv_noplan.setVisibility(View.VISIBLE);
            holder.tv_plan.setVisibility(View.GONE);
        }else {
            holder.nodate.setVisibility(View.VISIBLE);
            holder.tv_noplan.setVisibility(View.GONE);
            holder.tv_plan.setVisibility(View.VISIBLE);
        }
        // The add-trip link is shown on every row, whether or not the route has dates.
        holder.tv_addtrip.setVisibility(View.VISIBLE);
        // The route reaches each activity through its static field, not the intent, so the field
        // is assigned before startActivity and only userid goes in as an extra.
        holder.tv_addtrip.setOnClickListener(view -> {
            RouteReleaseActivity.drvroute=route.get(position);
            Intent intent = new Intent(context, RouteReleaseActivity.class);
            intent.putExtra("userid",userid);
            context.startActivity(intent);});
        holder.tv_plan.setOnClickListener(view -> {
            RouteViewActivity.drvroute=route.get(position);
            Intent intent = new Intent(context, RouteViewActivity.class);
            intent.putExtra("userid",userid);
            context.startActivity(intent);});
        return convertView;
        }

    /**
     * Cached child views of one route row, stored as its tag.
     */
    public static class ViewHolder {
        TextView tv_title,tv_time,tv_addressstart,tv_addressend,tv_date,tv_addtrip,tv_plan,tv_noplan;
        LinearLayout nodate;
        }
    }
