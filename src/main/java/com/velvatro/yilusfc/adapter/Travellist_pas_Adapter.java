/*
 * Binds matched passenger routes to rows of item_routelist_pas, showing name, departure time and
 * addresses, and caps the list at two rows when type is 0. For any type other than 1, tapping a
 * row's travel button posts that Matching_pas on RxBus. Handling the event is left to whichever
 * subscriber receives it.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eggsy.rxbus.RxBus;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.Matching_pas;

import java.util.List;

public class Travellist_pas_Adapter extends BaseAdapter {
    private List<Matching_pas> route;
    private Context context;
    /**
     * Does two jobs: type 0 caps the count at two rows, and type 1 leaves the travel button
     * without a listener.
     */
    private int type;
    public Travellist_pas_Adapter(Context context, List<Matching_pas> route, int type) {
        this.route = route;
        this.context = context;
        this.type=type;
        }

    @Override
    public int getCount() {
        // type 0 shows at most two items
        if (type==0){
            // Sizes below 3 pass through unchanged, while larger lists return 2, e.g. 4 routes
            // give a count of 2.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_routelist_pas, null);
            holder.tv_title = convertView.findViewById(R.id.tv_title);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_addressstart = convertView.findViewById(R.id.tv_addressstart);
            holder.tv_addressend = convertView.findViewById(R.id.tv_addressend);
            holder.tv_chuxing = convertView.findViewById(R.id.tv_chuxing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(route.get(position).getRoute_name());
        holder.tv_time.setText(route.get(position).getDepart_time());
        holder.tv_addressstart.setText(route.get(position).getDeparture());
        holder.tv_addressstart.setMaxEms(8);
        holder.tv_addressend.setText(route.get(position).getDestination());
        // With type 1 the rows are display-only and no listener is attached to the travel button.
        // type is fixed at construction, so every row of one adapter behaves the same way.
        if (type!=1){
        holder.tv_chuxing.setOnClickListener(view -> {RxBus.post(route.get(position));});
        }

        return convertView;
        }

    /**
     * Cached child views of one route row, stored as its tag.
     */
    public static class ViewHolder {
        TextView tv_title,tv_time,tv_addressstart,tv_addressend,tv_chuxing;
        }
    }
