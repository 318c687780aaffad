/*
 * Adapts a list of withdrawal records into rows that show the card, the operation time and the
 * amount as a deduction. Each row is recycled through a ViewHolder kept in its tag, so the row's
 * views are looked up only once.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.BalanceDetailResponse;

import java.util.List;

/**
 * Lists withdrawals, one row of item_balancedetail each: the card, the time and the amount.
 */
public class BalanceDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and read on every getCount and getView call, so the list must be non-null,
     * and changes show after notifyDataSetChanged.
     */
    private List<BalanceDetailResponse.DataBean.ListBean> list;

    public BalanceDetailAdapter(Context context, List<BalanceDetailResponse.DataBean.ListBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the id, so an id names a row slot, not a particular record.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. A reused row has all three
        // texts overwritten, so nothing from the old record stays.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_balancedetail, null);
            holder.tv_card = convertView.findViewById(R.id.tv_card);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_money = convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: card_no 6222…1234 and trans_money 50.00 show '提现到 6222…1234' and '-50.00'. The
        // minus sign is added as text in front of the amount.
        holder.tv_card.setText("提现到 " + list.get(position).getCard_no());
        holder.tv_time.setText(list.get(position).getOper_time());
        holder.tv_money.setText("-" + list.get(position).getTrans_money());
        return convertView;
    }

    public static class ViewHolder {
        TextView tv_card, tv_time, tv_money;
    }
}
