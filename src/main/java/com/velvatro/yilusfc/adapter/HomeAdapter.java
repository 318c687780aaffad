/*
 * Shows each string of a fixed array as one text row. getItem returns the string itself and the
 * position serves as the id.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.yilusfc.R;

/**
 * A list of choices from a string array: row i shows array[i]. Also the base of
 * IndustryAdapter.
 */
public class HomeAdapter extends BaseAdapter {
    /**
     * Kept as given, so the row count is the array's length and changes to its elements show after
     * notifyDataSetChanged.
     */
    private String[] array;
    private Context context;

    public HomeAdapter(Context context, String[] array) {
        this.array = array;
        this.context = context;
    }

    @Override
    public int getCount() {
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        return array[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled through the ViewHolder in the tag. Only a new row is inflated and has
        // its text view looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(array[position]);
        return convertView;
    }

    public static class ViewHolder {
        TextView tv_name;
    }
}
