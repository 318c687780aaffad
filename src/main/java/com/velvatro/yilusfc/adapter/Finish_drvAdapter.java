/*
 * Shows each OrderListBean as a row: passenger avatar, name, gender icon, seat count, price,
 * route, order status, and three toggle-style actions (like, follow, blacklist) plus a help entry.
 * While binding, getView reads each action's server flag, styles the icon and label from it, and
 * writes the matching boolean back onto the bean. Tapping an action does not change the row. It
 * copies that action's label text into the bean's buttontext and posts the bean on RxBus, so a
 * subscriber works out which action was pressed. Help opens Html5Activity with a fixed page path
 * and the title "客服".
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.eggsy.rxbus.RxBus;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.Html5Activity;
import com.velvatro.yilusfc.model.OrderListBean;

import java.util.List;

public class Finish_drvAdapter extends BaseAdapter {

    private Context context;
    private List<OrderListBean> date;

    public Finish_drvAdapter(Context context, List<OrderListBean> date) {
        this.date=date;
        this.context=context;
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int i) {
        return date.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_finish,null);

            holder.imgvHead=convertView.findViewById(R.id.imgv_head);
            holder.tvName=convertView.findViewById(R.id.tv_name);
            holder.imgvSex=convertView.findViewById(R.id.imgv_sex);

            holder.tvSeatcount=convertView.findViewById(R.id.tv_seatcount);
            holder.tvMoney=convertView.findViewById(R.id.tv_money);

            holder.tvAddressstart=convertView.findViewById(R.id.tv_addressstart);
            holder.tvAddressend=convertView.findViewById(R.id.tv_addressend);

            holder.tvStatus=convertView.findViewById(R.id.tv_status);

            holder.imgvZan=convertView.findViewById(R.id.imgv_zan);
            holder.tvZan=convertView.findViewById(R.id.tv_zan);
            holder.imgvGuanzhu=convertView.findViewById(R.id.imgv_guanzhu);
            holder.tvGuanzhu=convertView.findViewById(R.id.tv_guanzhu);
            holder.imgvLahei=convertView.findViewById(R.id.imgv_lahei);
            holder.tvLahei=convertView.findViewById(R.id.tv_lahei);

            holder.tv_zanclick=convertView.findViewById(R.id.tv_zanclick);
            holder.tv_helpclick=convertView.findViewById(R.id.tv_helpclick);
            holder.tv_guanzhuclick=convertView.findViewById(R.id.tv_guanzhuclick);
            holder.ll_laheiclick=convertView.findViewById(R.id.ll_laheiclick);

            convertView.setTag(holder);
        }else
            holder= (ViewHolder) convertView.getTag();

        // The avatar is cropped to a circle, and a placeholder built from the nickname is shown
        // until the image arrives. Loading into imgvHead replaces any request a recycled row still
        // had running.
        Glide.with(context)
                .load(date.get(position).getHead_image_url())
                .apply(RequestOptions.circleCropTransform()
                .placeholder(new AvatarPlaceholder(date.get(position).getNick_name(), 40, ""))
                .fitCenter())
                .into(holder.imgvHead);
        holder.tvName.setText(date.get(position).getNick_name());

        // Gender 2 shows the girl icon. Both 1 and any other value show the boy icon, so a reused
        // row always gets a fresh image.
        if (date.get(position).getGender()==1){
            holder.imgvSex.setImageResource(R.mipmap.icon_boy);
        }else if (date.get(position).getGender()==2){
            holder.imgvSex.setImageResource(R.mipmap.icon_girl);
        }else {
            holder.imgvSex.setImageResource(R.mipmap.icon_boy);
        }

        holder.tvSeatcount.setText(date.get(position).getPassenger_count());
        // The estimated price is shown with "元" appended, so 30 becomes "30元".
        holder.tvMoney.setText(date.get(position).getEstimate_price()+"元");

        holder.tvAddressstart.setText(date.get(position).getEstimate_departure());
        holder.tvAddressend.setText(date.get(position).getEstimate_destination());

        // Codes 0, 1, 2, 8 and 9 are drawn in gray_BBBBBB, while 3 (awaiting payment) and 4
        // (finished) are drawn in blue. A code outside this set changes neither the text nor the
        // color, so a recycled row keeps the previous order's status.
        switch (date.get(position).getOrder_status()){
            case 0:
                holder.tvStatus.setText("未开始");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray_BBBBBB));
                break;
            case 9:
                holder.tvStatus.setText("已取消");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray_BBBBBB));
                break;
            case 8:
                holder.tvStatus.setText("已拒载");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray_BBBBBB));
                break;
            case 1:
                holder.tvStatus.setText("进行中");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray_BBBBBB));
                break;
            case 2:
                holder.tvStatus.setText("进行中");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray_BBBBBB));
                break;
            case 3://待付款
                holder.tvStatus.setText("待付款");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.blue_FF008CE6));
                break;
            case 4://已完成
                holder.tvStatus.setText("已完成");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.blue_FF008CE6));
                break;
        }

        // A thumb-up flag of 1 gives a red label and the filled heart. Any other value gives gray
        // and the outline heart. The bean's zan field is overwritten from the flag on every bind,
        // so a change made only to zan is lost the next time the row binds.
        if (date.get(position).getPassenger_thumbup_flag()==1){
            holder.tvZan.setTextColor(context.getResources().getColor(R.color.red_FF6000));
            holder.imgvZan.setImageResource(R.mipmap.icon_love_a);//已点赞
            date.get(position).setZan(true);
        }else {
            holder.tvZan.setTextColor(context.getResources().getColor(R.color.gray_999999));
            holder.imgvZan.setImageResource(R.mipmap.icon_love_u);
            date.get(position).setZan(false);
        }
        // driver_white_passenger == 1 gives a blue label and the active follow icon, and sets
        // guanzhu to true. Otherwise the row uses gray and the inactive icon, and guanzhu is set
        // to false.
        if (date.get(position).getDriver_white_passenger()==1){
            holder.tvGuanzhu.setTextColor(context.getResources().getColor(R.color.blue_FF008CE6));
            holder.imgvGuanzhu.setImageResource(R.mipmap.tripsend_icon_follow_a);
            date.get(position).setGuanzhu(true);
        }else {
            holder.tvGuanzhu.setTextColor(context.getResources().getColor(R.color.gray_999999));
            holder.imgvGuanzhu.setImageResource(R.mipmap.tripsend_icon_follow_u);
            date.get(position).setGuanzhu(false);
        }
        // driver_black_passenger == 1 gives a dark label and the active blacklist icon, and sets
        // lahei to true. Otherwise the row uses gray and the inactive icon, and lahei is set to
        // false.
        if (date.get(position).getDriver_black_passenger()==1){
            holder.tvLahei.setTextColor(context.getResources().getColor(R.color.gray_333333));
            holder.imgvLahei.setImageResource(R.mipmap.tripsend_icon_blacklist_a);
            date.get(position).setLahei(true);
        }else {
            holder.tvLahei.setTextColor(context.getResources().getColor(R.color.gray_999999));
            holder.imgvLahei.setImageResource(R.mipmap.tripsend_icon_blacklist_u);
            date.get(position).setLahei(false);
        }

        // The listeners are replaced on every bind and capture this bind's position. A reused row
        // therefore posts the bean it currently shows, not the one it was first inflated for. They
        // read the label through finalHolder. getView sets only these labels' colors, so the text
        // read is the layout's text.
        ViewHolder finalHolder = holder;
        // Marks the bean with the like label's text and posts the same list element, so a
        // subscriber sees and can change the adapter's own object.
        holder.tv_zanclick.setOnClickListener(view -> {
            date.get(position).setButtontext(finalHolder.tvZan.getText().toString());
            RxBus.post(date.get(position));
        });
        // Same flow as the like action, but buttontext carries the follow label's text.
        holder.tv_guanzhuclick.setOnClickListener(view -> {
            date.get(position).setButtontext(finalHolder.tvGuanzhu.getText().toString());
            RxBus.post(date.get(position));
        });
        // Same flow again, with the blacklist label's text identifying the action.
        holder.ll_laheiclick.setOnClickListener(view -> {
            date.get(position).setButtontext(finalHolder.tvLahei.getText().toString());
            RxBus.post(date.get(position));
        });
        // Opens the help page through Html5Activity with a path relative to whatever base it
        // resolves, titled "客服".
        holder.tv_helpclick.setOnClickListener(view ->
                Html5Activity.intentActivity(context, "resources/hot-question-zh-carsharing.jsp", "客服"));

        return convertView;
    }

    /**
     * Caches the row's views once per inflation. The four click areas are LinearLayouts, and the
     * two listeners-only areas (help and the action containers) are separate from the icon and
     * label views they surround.
     */
    public static class ViewHolder{
        TextView tvName,tvSeatcount,tvMoney,tvAddressstart,
                tvAddressend,tvStatus,tvZan,tvGuanzhu,tvLahei;
        AvatarView imgvHead;
        ImageView imgvSex, imgvZan,imgvGuanzhu,imgvLahei;
        LinearLayout tv_zanclick,tv_helpclick,tv_guanzhuclick,ll_laheiclick;
    }
}
