/*
 * Lists saved bank cards as item_paytype rows, the same layout the pay type list uses. Each row
 * shows the card's circle-cropped head image and a label made of the bank name, the card kind and
 * the last four digits of the card number.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.PayTypeResponse;

import java.util.List;

public class PayCardAdapter extends BaseAdapter {

    private List<PayTypeResponse.DataBean.BankCardListBean> paytype;
    private Context context;

    public PayCardAdapter(Context context, List<PayTypeResponse.DataBean.BankCardListBean> paytype) {
        this.paytype = paytype;
        this.context = context;
    }

    @Override
    public int getCount() {
        return paytype.size();
    }

    @Override
    public Object getItem(int i) {
        return paytype.get(i);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paytype, null);
            holder.imgv_paytypeimg = convertView.findViewById(R.id.imgv_paytypeimg);
            holder.tv_typename = convertView.findViewById(R.id.tv_typename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Card type 101 adds 储蓄卡 (debit card) and 102 adds 信用卡 (credit card); any other type adds
        // nothing.
        String type = "";
        if (paytype.get(position).getCard_type() == 101) {
            type = "储蓄卡";
        } else if (paytype.get(position).getCard_type() == 102) {
            type = "信用卡";
        }
        // The label is the bank name, the kind, four spaces and the last four digits in brackets.
        // For a 16-digit number this takes substring(12), its final four digits. An empty number
        // clears the label instead.
        if (paytype.get(position).getCard_no().length() != 0) {
            holder.tv_typename.setText(paytype.get(position).getBelong_bank_name() + type +
                    "    (" + paytype.get(position).getCard_no()
                    .substring(paytype.get(position).getCard_no().length() - 4) + ")");
        } else {
            holder.tv_typename.setText("");
        }

        // The image is requested again on every bind, which replaces the request a recycled row
        // held.
        Glide.with(context)
                .load(paytype.get(position)
                        .getCard_head_image_url())
                .apply(RequestOptions
                        .circleCropTransform())
                .into(holder.imgv_paytypeimg);

        return convertView;
    }

    /**
     * Holds the row's label and card icon.
     */
    public static class ViewHolder {
        TextView tv_typename;
        ImageView imgv_paytypeimg;
    }
}
