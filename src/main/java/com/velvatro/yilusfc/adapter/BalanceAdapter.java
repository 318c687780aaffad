/*
 * Lists account flow entries as a label, a signed amount and an operation time. The sign and the
 * label both come from the entry's transaction type. Rows are inflated from item_moneydetail only
 * when no recycled view is given, and they reuse their cached TextViews through a ViewHolder
 * stored in the tag.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.BalanceResponse;

import java.util.List;

public class BalanceAdapter extends BaseAdapter {

    private Context context;
    private List<BalanceResponse.DataBean.UserAccountFlowListBean> balance;

    public BalanceAdapter(Context context, List<BalanceResponse.DataBean.UserAccountFlowListBean> balance) {
        this.balance=balance;
        this.context=context;
    }

    @Override
    public int getCount() {
        return balance.size();
    }

    @Override
    public Object getItem(int i) {
        return balance.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_moneydetail,null);
            holder.tv_type=convertView.findViewById(R.id.tv_type);
            holder.tv_time=convertView.findViewById(R.id.tv_time);
            holder.tv_addmoney=convertView.findViewById(R.id.tv_addmoney);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Type 0 is income and gets a "+" prefix. Types 1, 2 and 3 are outgoing and get "-", so a
        // type 1 entry with price 12.5 shows "账户提现" and "-12.5". A type outside 0–3 sets neither
        // tv_type nor tv_addmoney, so a recycled row still shows the label and amount of the entry
        // it showed before.
        if (balance.get(position).getTransation_type()==0){
            holder.tv_type.setText("拼车收益");
            holder.tv_addmoney.setText("+"+ balance.get(position).getTransation_price());
        }else if (balance.get(position).getTransation_type()==1){
            holder.tv_type.setText("账户提现");
            holder.tv_addmoney.setText("-"+ balance.get(position).getTransation_price());
        }else if (balance.get(position).getTransation_type()==2){
            holder.tv_type.setText("余额提现");
            holder.tv_addmoney.setText("-"+ balance.get(position).getTransation_price());
        }else if (balance.get(position).getTransation_type()==3){
            holder.tv_type.setText("账户提现手续费");
            holder.tv_addmoney.setText("-"+ balance.get(position).getTransation_price());
        }
        // The time is set for every entry, whatever its type.
        holder.tv_time.setText(balance.get(position).getOper_time());

        return convertView;
    }

    /**
     * Holds the three TextViews looked up once when the row is inflated.
     */
    public static class ViewHolder{
       TextView tv_type,tv_addmoney,tv_time;
    }
}
