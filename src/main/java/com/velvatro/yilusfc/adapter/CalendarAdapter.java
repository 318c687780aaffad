/*
 * Binds a calendar grid of DayItemBean cells in a RecyclerView. Each cell shows its day text in
 * gray or dark, a "today" marker and bold face, and a background circle. The circle depends on
 * whether the cell's formatted date is in tagList and on the bean's reserve and released flags. A
 * tap on a cell whose isNeedClick is "Y" adds its date string to tagList or removes it, depending
 * on isReserve, and then reports the tap to OnItemClickLitener. The click listener is attached
 * only during binding, so setOnItemClickLitener must be called before the rows are bound.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.DayItemBean;
import com.velvatro.yilusfc.tools.CalendarUtils;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Holds the date strings made by CalendarUtils.getFormatCalendar, the same key stored in each
     * cell's tag. The click handler adds an entry without checking for an existing one, and
     * remove(Object) drops only the first match.
     */
    private List<String> tagList =new ArrayList<>();//已选中日期

    private ArrayList<DayItemBean> mDayItemList;
    private OnItemClickLitener mOnItemClickLitener;

    private Context mContext;

    public CalendarAdapter(Context context, ArrayList<DayItemBean> dayItemList) {
        this.mDayItemList = dayItemList;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_day, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder,final int position) {//日历适配器
        DayItemBean dayItem = mDayItemList.get(position);
        final String s= CalendarUtils.getFormatCalendar(mDayItemList.get(position));
        // Tagging the cell with the formatted date lets the tagList check below compare equal
        // strings.
        myViewHolder.tv.setTag(s);
        // When showText is null, the text is left as it was, which on a reused holder is the
        // previous day's text.
        if (dayItem.getShowText() != null) {
            myViewHolder.tv.setText(mDayItemList.get(position).getShowText());
        }
        // The color is set before the background step below, which may change it to white for
        // circled days.
        if (dayItem.isGrayColor()) {
            myViewHolder.tv.setTextColor(0xffc8c8c8);
        } else {
            myViewHolder.tv.setTextColor(0xff666666);
        }
        if (dayItem.isToday()) {//显示 “今”
            myViewHolder.today_tv.setVisibility(View.VISIBLE);
            myViewHolder.tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
        } else {
            myViewHolder.today_tv.setVisibility(View.GONE);
            myViewHolder.tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));//正常字体
        }
        // A date in tagList gets booked_circle and white text only if it is clickable ("Y") and
        // reserved. getIsNeedClick() must be non-null because equals is called on it.
        if (tagList.contains(myViewHolder.tv.getTag())){//如果点击的日期，则显示打钩
            if (dayItem.getIsNeedClick().equals("Y")){//根据Y可点击进行判断
                if (dayItem.isReserve()) {//显示打钩
                    myViewHolder.tv.setBackgroundResource(R.drawable.booked_circle);
                    myViewHolder.tv.setTextColor(Color.WHITE);
                }
            }
        }else {
            // Dates not in tagList get released_circle if released. Otherwise resource 0 clears
            // the background, which also removes a circle left on a recycled holder.
            if (dayItem.isReleased()) {//显示已发布的背景圆
                myViewHolder.tv.setBackgroundResource(R.drawable.released_circle);//改变背景色
                myViewHolder.tv.setTextColor(Color.WHITE);
            }else {
                myViewHolder.tv.setBackgroundResource(0);
            }
        }
        if (mOnItemClickLitener != null) {//点击监听
            // The listener captures the bind-time position and reads the bean again when tapped.
            // It changes only tagList, not isReserve or any view.
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DayItemBean bean = mDayItemList.get(position);
                    // For a clickable day, an unreserved bean adds its date and a reserved one
                    // removes it. For example, tapping an unreserved "Y" day puts its string in
                    // tagList, so the next bind can draw booked_circle once the bean reports
                    // isReserve.
                    if (bean.getIsNeedClick().equals("Y")) {//可点击
                        String s = CalendarUtils.getFormatCalendar(mDayItemList.get(position));
                        if (!bean.isReserve()) {
                            tagList.add(s);
                        } else {
                            tagList.remove(s);
                        }
                    }
                    // The callback runs for every tap, including days whose isNeedClick is not
                    // "Y".
                    mOnItemClickLitener.onItemClick(myViewHolder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDayItemList.size();
    }

    /**
     * Looks up the day text and the "today" marker once per created view holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv, today_tv;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_day);
            today_tv = itemView.findViewById(R.id.today_tv);
        }
    }

    /**
     * Receives the tapped item view and its adapter position after tagList has been updated.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
