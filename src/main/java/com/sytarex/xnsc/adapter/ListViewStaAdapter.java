/*
 * Feeds a ListView from a list of StaPojo rows. Each row view is recycled through a ViewHolder
 * kept in its tag, so the two TextViews are looked up only once per inflated view. The list is
 * held by reference, so later changes to it reach getCount and getView.
 */
package com.sytarex.xnsc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.StaPojo;

import java.util.List;

/**
 * Backs a statistics list, showing each StaPojo's idName and totalNum.
 */
public class ListViewStaAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<StaPojo> list;

    public ListViewStaAdapter(LayoutInflater inflater, List<StaPojo> list) {
        this.inflater = inflater;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow rows when the list changes.
        return position;
    }

    class ViewHolder {
        TextView tv1;
        TextView tv2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Reuses the poet row layout, with tv_objName taking the name and tv_chaodai the
            // count. With a null parent, the layout's root layout params are not applied.
            convertView = inflater.inflate(R.layout.poet_item_layout, null);
            holder = new ViewHolder();
            holder.tv1 = convertView.findViewById(R.id.tv_objName);
            holder.tv2 = convertView.findViewById(R.id.tv_chaodai);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StaPojo item = list.get(position);

        holder.tv1.setText(item.getIdName());
        // String.valueOf: setText(int) would look the count up as a resource id.
        holder.tv2.setText(String.valueOf(item.getTotalNum()));

        return convertView;
    }
}
