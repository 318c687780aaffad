/*
 * Lists pay types as item_paytype rows, each showing the type's name and its circle-cropped image
 * loaded with Glide. Rows are reused through a ViewHolder kept in the view tag.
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

public class PayTypeAdapter extends BaseAdapter {

    private List<PayTypeResponse.DataBean.PayTypeListBean> paytype;
    private Context context;

    public PayTypeAdapter(Context context, List<PayTypeResponse.DataBean.PayTypeListBean> paytype) {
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
        // Ids are positions, so an item's id changes when the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row is inflated and searched; recycled rows take the holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paytype, null);
            holder.imgv_paytypeimg = convertView.findViewById(R.id.imgv_paytypeimg);
            holder.tv_typename = convertView.findViewById(R.id.tv_typename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and image are both set on every bind, so a recycled row shows the current type's
        // name and starts its image request.
        holder.tv_typename.setText(paytype.get(position).getPay_type_name());
        Glide.with(context)
                .load(paytype.get(position)
                        .getPay_type_image_url())
                .apply(RequestOptions
                        .circleCropTransform())
                .into(holder.imgv_paytypeimg);

        return convertView;
    }

    /**
     * Holds the row's name label and icon.
     */
    public static class ViewHolder {
        TextView tv_typename;
        ImageView imgv_paytypeimg;
    }
}
