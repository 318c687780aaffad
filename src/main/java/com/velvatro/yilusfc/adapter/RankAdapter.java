/*
 * Adapts the ranking list into rows that show place, avatar, nick name and monthly points. Glide
 * loads each avatar cropped to a circle, with a placeholder built from the nick name. Rows are
 * recycled through a ViewHolder in the tag.
 */
package com.velvatro.yilusfc.adapter;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.RankResponse;

import java.util.List;

/**
 * Lists the month's ranking as the server orders it, one row of item_rank each: place (row
 * number), head image, nick name and the month's points.
 */
public class RankAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. Its order decides the places shown, since getView takes no rank value
     * from the data.
     */
    private List<RankResponse.DataBean.UserIntegralListBean> rank;

    public RankAdapter(Context context, List<RankResponse.DataBean.UserIntegralListBean> rank) {
        this.rank = rank;
        this.context = context;
    }

    @Override
    public int getCount() {
        return rank.size();
    }

    @Override
    public Object getItem(int i) {
        return rank.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when nothing is recycled. The four views are looked up once and
        // kept in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank, null);
            holder.tv_rank = convertView.findViewById(R.id.tv_rank);
            holder.imgv_head = convertView.findViewById(R.id.imgv_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_point = convertView.findViewById(R.id.tv_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The place comes from the row, not the data: row 0 shows 1 and row 9 shows 10.
        holder.tv_rank.setText(String.valueOf(position + 1));
        holder.tv_name.setText(rank.get(position).getNick_name());
        holder.tv_point.setText(rank.get(position).getPerson_monthly_integral());
        // Glide loads the head image into the AvatarView, cropped to a circle and fitted to the
        // centre. The nick-name placeholder shows while the image loads. A recycled row starts a
        // new load into the same view.
        Glide.with(context)
                .load(rank.get(position).getHead_image_url())
                .apply(RequestOptions.circleCropTransform()
                .placeholder(new AvatarPlaceholder(rank.get(position).getNick_name(), 40, ""))
                .fitCenter())
                .into(holder.imgv_head);
        return convertView;
    }

    public static class ViewHolder {
        AvatarView imgv_head;
        TextView tv_rank, tv_name, tv_point;
    }
}
