/*
 * Adapts a list of contact records into rows that show a name and a phone number. Each row is
 * reused through a ViewHolder stored in its tag.
 */
package com.velvatro.yilusfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.ContactDateBean;

import java.util.List;

/**
 * Lists the emergency contacts, one row of item_contact each: name and phone number.
 */
public class ContactAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so every getView reads the list's current contents. The list must not be
     * null.
     */
    private List<ContactDateBean> contacts;

    public ContactAdapter(Context context, List<ContactDateBean> contacts) {
        this.contacts = contacts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow row order, not particular contacts.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when nothing is recycled. A reused row gets both texts
        // overwritten, so no old contact remains in it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, null);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_phone = convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(contacts.get(position).getContact_name());
        holder.tv_phone.setText(contacts.get(position).getMobile_phone());
        return convertView;
    }

    public static class ViewHolder {
        TextView tv_name, tv_phone;
    }
}
