/*
 * Binds a list of match results to item_tripmatch rows, one driver trip per row, and reuses
 * inflated rows through a ViewHolder stored as the view tag. Each bind rewrites the row from the
 * bean at that position: name, day label, time, addresses with distances in kilometres, industry,
 * profession, estimated price, like count, gender icon, two badges, up to five preference icons
 * and a circle-cropped avatar loaded with Glide. Tapping a row's reservation button posts that
 * row's bean on RxBus for whatever subscriber handles booking.
 */
package com.velvatro.yilusfc.adapter;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eggsy.rxbus.RxBus;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.tools.StrUtil;
import com.velvatro.yilusfc.tools.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MatchAdapter extends BaseAdapter {
    private Context context;
    private List<MatchDataBean> match;

    public MatchAdapter(Context context, List<MatchDataBean> match) {
        this.match = match;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The constructor stores the caller's list reference, so the count follows that list once
        // the caller calls notifyDataSetChanged.
        return match.size();
    }

    @Override
    public Object getItem(int position) {
        return match.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final because the click listener below captures it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row pays for inflation and the findViewById lookups; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tripmatch, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.tv_today = convertView.findViewById(R.id.tv_today);
            holder.tv_startaddress = convertView.findViewById(R.id.tv_startaddress);
            holder.tv_endaddress = convertView.findViewById(R.id.tv_endaddress);
            holder.tv_industry = convertView.findViewById(R.id.tv_industry);
            holder.tv_money = convertView.findViewById(R.id.tv_money);
            holder.tv_professional = convertView.findViewById(R.id.tv_professional);
            holder.btn_reservation = convertView.findViewById(R.id.btn_reservation);
            holder.tv_zan = convertView.findViewById(R.id.tv_zan);
            holder.imgv_sex = convertView.findViewById(R.id.imgv_sex);
            holder.imgv_head = convertView.findViewById(R.id.imgv_head);
            holder.imgv_f1 = convertView.findViewById(R.id.imgv_f1);
            holder.imgv_f2 = convertView.findViewById(R.id.imgv_f2);
            // The five preference image slots belong to the row, kept in its holder.
            holder.preferenceImages.add(convertView.findViewById(R.id.imgv_p1));
            holder.preferenceImages.add(convertView.findViewById(R.id.imgv_p2));
            holder.preferenceImages.add(convertView.findViewById(R.id.imgv_p3));
            holder.preferenceImages.add(convertView.findViewById(R.id.imgv_p4));
            holder.preferenceImages.add(convertView.findViewById(R.id.imgv_p5));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(match.get(position).getDriver_nick_name());
        // The depart date is parsed with TimeUtil.format1, and its millis plus the raw string go
        // to TimeUtil.Day for the day label; if parsing fails the exception is printed and
        // tv_today is not set on this bind.
        try {
            Date date1 = TimeUtil.format1.parse(match.get(position).getDepart_date());
            String today = TimeUtil.Day(date1.getTime(), match.get(position).getDepart_date());
            holder.tv_today.setText(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tv_time.setText(match.get(position).getDepart_begin_time());
        // Distance is the point's len divided by 1000 as a double, so a len of 2350 gives "2.35"
        // before StrUtil.RoundingDouble formats it and "km" is appended after three spaces.
        holder.tv_startaddress.setText(match.get(position).getDeparture() + "   " + StrUtil.RoundingDouble(String.valueOf((double) match.get(position).getMatch_dep_point().getLen() / 1000)) + "km");
        holder.tv_endaddress.setText(match.get(position).getDestination() + "   " + StrUtil.RoundingDouble(String.valueOf((double) match.get(position).getMatch_dest_point().getLen() / 1000)) + "km");
        holder.tv_industry.setText(match.get(position).getDriver_industry_code());
        holder.tv_professional.setText(match.get(position).getDriver_profession_name());
        // An estimate of 25 reads 预计25元.
        holder.tv_money.setText("预计" + match.get(position).getEstimate_price() + "元");
        holder.tv_zan.setText(match.get(position).getDriver_thumbup());
        // Visibility is set to VISIBLE on each bind.
        holder.tv_zan.setVisibility(View.VISIBLE);
        // Gender 1 and any unrecognised value both get the boy icon; only 2 gets the girl icon.
        if (match.get(position).getDriver_gender() == 1) {
            holder.imgv_sex.setImageResource(R.mipmap.icon_boy);
        } else if (match.get(position).getDriver_gender() == 2) {
            holder.imgv_sex.setImageResource(R.mipmap.icon_girl);
        } else {
            holder.imgv_sex.setImageResource(R.mipmap.icon_boy);
        }
        // A flag of 1 shows its badge; any other value hides it, as a recycled row may show it.
        if (match.get(position).getDriver_certification_flag() == 1) {
            holder.imgv_f1.setVisibility(View.VISIBLE);
        } else {
            holder.imgv_f1.setVisibility(View.GONE);
        }
        if (match.get(position).getDriver_profession_flag() == 1) {
            holder.imgv_f2.setVisibility(View.VISIBLE);
        } else {
            holder.imgv_f2.setVisibility(View.GONE);
        }
        // The five slots are filled from the preference list in order. Slots past the list's size
        // are cleared through Glide so a recycled row drops old icons, and entries past the fifth
        // are not shown.
        for (int j = 0; j < 5; j++) {
            if (j < match.get(position).getDriver_preference_list().size()) {
                Glide.with(context)
                        .load(match.get(position).getDriver_preference_list().get(j).getPreference_image_url())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.preferenceImages.get(j));
            } else {
                Glide.with(context)
                        .clear(holder.preferenceImages.get(j));
            }

        }
        // An AvatarPlaceholder built from the nick name fills the circle while the head image
        // loads.
        Glide.with(context)
                .load(match.get(position).getDriver_head_image())
                .apply(RequestOptions
                        .circleCropTransform()
                        .placeholder(new AvatarPlaceholder(match.get(position).getDriver_nick_name(), 40, ""))
                        .fitCenter())
                .into(holder.imgv_head);
        // A new listener replaces the old one on every bind, so a recycled row posts the bean for
        // its current position, not the one it was first inflated for.
        holder.btn_reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.post(match.get(position));
            }
        });
        return convertView;
    }

    /**
     * Caches one row's views; preferenceImages gets the five slots once at inflation, in order p1
     * to p5, matching index j in the loop in getView.
     */
    public static class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_today;
        TextView tv_startaddress;
        TextView tv_endaddress;
        TextView tv_industry;
        TextView tv_money;
        TextView tv_professional;
        Button btn_reservation;
        TextView tv_zan;
        ImageView imgv_sex;
        AvatarView imgv_head;
        ImageView imgv_f1;
        ImageView imgv_f2;
        List<ImageView> preferenceImages = new ArrayList<>();
    }
}
