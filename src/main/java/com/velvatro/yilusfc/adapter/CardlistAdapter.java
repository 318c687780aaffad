/*
 * Adapts the user's bank cards into rows that show the bank name with the card type, and the card
 * number cut down to its last four characters. Rows are recycled through a ViewHolder kept in the
 * tag.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.CardListResponse;

import java.util.List;

/**
 * Lists the user's bank cards, one row of item_cardlist each: bank name, card type and the last
 * four digits, as WithdrawalActivity labels them.
 */
public class CardlistAdapter extends BaseAdapter {

    private Context context;
    private List<CardListResponse.DataBean> cards;

    /**
     * The list is held by reference. Every card in it must carry a card number, because getView
     * cuts each one.
     */
    public CardlistAdapter(Context context, List<CardListResponse.DataBean> cards) {
        this.cards = cards;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when nothing is recycled. Both texts are always rewritten, so a
        // reused row shows only the current card.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cardlist, null);
            holder.tv_bankname = convertView.findViewById(R.id.tv_bankname);
            holder.tv_cardno = convertView.findViewById(R.id.tv_cardno);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 101 储蓄卡, 102 信用卡; any other type gets no label.
        String type = "";
        if (cards.get(position).getCard_type() == 101) {
            type = "储蓄卡";
        } else if (cards.get(position).getCard_type() == 102) {
            type = "信用卡";
        }
        // card_no must be non-null and at least four characters long, or the substring below
        // throws.
        String cardno = cards.get(position).getCard_no();
        // The bank name and the type are joined with no space, so the type label follows the bank
        // name directly. When the type is unknown, only the bank name is shown.
        holder.tv_bankname.setText(cards.get(position).getBelong_bank_name() + type);
        // Example: a number ending 5678 shows as '(5678)'. No other digits ever appear in the row.
        holder.tv_cardno.setText("(" + cardno.substring(cardno.length() - 4) + ")");
        return convertView;
    }

    public static class ViewHolder {
        TextView tv_bankname, tv_cardno;
    }
}
