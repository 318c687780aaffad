/*
 * Adapts SelectAddress items into two-line rows of name and address, recycling each row through
 * its ViewHolder.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.SelectAddress;

import java.util.List;

/**
 * Lists addresses, one row of item_selectaddress each: the place name and its detailed address.
 * The list is kept by reference: the callers refill it and call notifyDataSetChanged().
 */
public class SelectAddressAdapter extends BaseAdapter {

    private Context context;
    private List<SelectAddress> addresslist;

    public SelectAddressAdapter(Context context, List<SelectAddress> addresslist) {
        this.addresslist = addresslist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return addresslist.size();
    }

    @Override
    public Object getItem(int i) {
        return addresslist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so after a refill an id names a row, not an address.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only new rows are inflated. Reused rows keep their holder in the tag and just get new
        // text.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selectaddress, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_address = convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(addresslist.get(position).getName());
        holder.tv_address.setText(addresslist.get(position).getAddress());
        return convertView;
    }

    public static class ViewHolder {
        TextView tv_name, tv_address;
    }
}
