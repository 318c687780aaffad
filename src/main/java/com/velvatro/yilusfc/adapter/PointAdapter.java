/*
 * Feeds a list with point records: each row shows a label chosen from the record's rule code, the
 * operation time, and the rule value with a plus sign in front. getView inflates item_point only
 * when no recycled row is passed in, and keeps the three TextViews in a ViewHolder stored as the
 * view tag, so later binds skip findViewById. The list is kept by reference, so changes the caller
 * makes appear once the adapter is refreshed.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.PointResponse;

import java.util.List;

public class PointAdapter extends BaseAdapter {
    private List<PointResponse.DataBean.UserIntegralsListBean> point;
    private Context context;

    public PointAdapter(Context context, List<PointResponse.DataBean.UserIntegralsListBean> point) {
        this.point = point;
        this.context = context;
    }
    @Override
    public int getCount() {
        return point.size();
    }
    @Override
    public Object getItem(int i) {
        return point.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_point, null);//1、找到item的布局
            holder.tv_pointtype = convertView.findViewById(R.id.tv_pointtype);               //2、findViewById
            holder.tv_createtime = convertView.findViewById(R.id.tv_createtime);
            holder.tv_point = convertView.findViewById(R.id.tv_point);
            convertView.setTag(holder);    //设置一个标签

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViseLog.d(point.get(position));
        // Only rule codes 1 and 2 get a label. Any other code clears the text, which also stops a
        // recycled row from showing the previous record's label.
        if (point.get(position).getRule_code()==1){
            holder.tv_pointtype.setText("成功接单");
        }else if (point.get(position).getRule_code()==2){
            holder.tv_pointtype.setText("成功支付订单");
        }else {
            holder.tv_pointtype.setText("");
        }

        holder.tv_createtime.setText(point.get(position).getOper_time());
        // The value is joined to a leading plus sign as it stands, e.g. a rule value of 5 shows as
        // +5.
        holder.tv_point.setText("+"+point.get(position).getRule_value());


        return convertView;

    }

    /**
     * Created only when a new row is inflated, then fetched back from the tag on every later bind
     * of that row.
     */
    public static class ViewHolder {
        TextView tv_pointtype;
        TextView tv_createtime;
        TextView tv_point;
    }
}
