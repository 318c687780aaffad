/*
 * Shows one ListView row per BWlistDate, with the nickname, profession name, industry code, a
 * round avatar loaded by Glide and a gender icon. getView inflates item_bwnamelist only when it
 * gets no recycled view. It stores the looked-up child views in a ViewHolder kept in the row's
 * tag, so a reused row skips findViewById. The adapter keeps the caller's list reference, so a
 * change to that list shows up after the list view next asks for its rows.
 */
package com.velvatro.yilusfc.adapter;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.views.AvatarView;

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
import com.velvatro.yilusfc.model.BWlistDate;

import java.util.List;

public class BWnamelistAdapter extends BaseAdapter {

    private Context context;
    private List<BWlistDate> namelist;

    public BWnamelistAdapter(Context context, List<BWlistDate> namelist) {
        this.namelist=namelist;
        this.context=context;
    }

    @Override
    public int getCount() {
        return namelist.size();
    }

    @Override
    public Object getItem(int i) {
        return namelist.get(i);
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
            // Inflating with a null parent means the item root's layout_* attributes are not
            // resolved against the ListView.
            convertView=LayoutInflater.from(context).inflate(R.layout.item_bwnamelist,null);
            holder.tv_name=convertView.findViewById(R.id.tv_name);
            holder.tv_professional=convertView.findViewById(R.id.tv_professional);
            holder.tv_industry=convertView.findViewById(R.id.tv_industry);
            holder.imgv_head=convertView.findViewById(R.id.imgv_head);
            holder.imgv_sex=convertView.findViewById(R.id.imgv_sex);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(namelist.get(position).getNick_name());
        holder.tv_professional.setText(namelist.get(position).getProfession_name());
        holder.tv_industry.setText(namelist.get(position).getIndustry_code());

        // circleCropTransform crops the loaded image to a circle. While the image loads, the
        // AvatarPlaceholder built from the same nickname is shown. Glide binds the request to
        // holder.imgv_head, so a recycled row's earlier load is replaced by this one.
        Glide.with(context)
                .load(namelist.get(position).getHead_image_url())
                .apply(RequestOptions.circleCropTransform()
                .placeholder(new AvatarPlaceholder(namelist.get(position).getNick_name(), 40, ""))
                .fitCenter())
                .into(holder.imgv_head);

        // Gender 1 gives the boy icon and 2 gives the girl icon. Any other value (for example 0)
        // also gives the boy icon, so every path sets an image and a reused row never keeps the
        // previous row's icon.
        if (namelist.get(position).getGender()==1){
            holder.imgv_sex.setImageResource(R.mipmap.icon_boy);
        }else if (namelist.get(position).getGender()==2){
            holder.imgv_sex.setImageResource(R.mipmap.icon_girl);
        }else {
            holder.imgv_sex.setImageResource(R.mipmap.icon_boy);
        }

        return convertView;
    }

    /**
     * Caches the five child views of one inflated row. It is created once per inflation and
     * reached afterwards through View.getTag().
     */
    public static class ViewHolder{
        AvatarView imgv_head;
        ImageView imgv_sex;
        TextView tv_name,tv_professional,tv_industry;

    }
}
