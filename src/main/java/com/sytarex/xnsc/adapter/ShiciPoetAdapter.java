/*
 * Binds ShiciPoet records to poet_item_layout rows showing getObjName and getCchaodai. getView
 * inflates a row only when none is recycled, and tags it with a ViewHolder. update reads that tag
 * to redraw one row already on screen, using the same two bindings.
 */
package com.sytarex.xnsc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.ShiciPoet;

import java.util.List;

public class ShiciPoetAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<ShiciPoet> list;

    public ShiciPoetAdapter(LayoutInflater inflater, List<ShiciPoet> list) {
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
        return position;
    }

    class ViewHolder {
        TextView tv1;
        TextView tv2;
    }

    /**
     * Subtracting the first visible position converts the list index to a child index; for
     * example, with rows 10 to 15 shown, index 12 is child 2. Only visible indexes have a child.
     */
    public void update(int i, ListView lView) {
        View v = lView.getChildAt(i - lView.getFirstVisiblePosition());

        ViewHolder holder = (ViewHolder) v.getTag();
        holder.tv1 = v.findViewById(R.id.tv_objName);
        holder.tv2 = v.findViewById(R.id.tv_chaodai);

        ShiciPoet item = list.get(i);

        holder.tv1.setText(item.getObjName());
        holder.tv2.setText(item.getCchaodai());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.poet_item_layout, null);
            holder = new ViewHolder();
            holder.tv1 = convertView.findViewById(R.id.tv_objName);
            holder.tv2 = convertView.findViewById(R.id.tv_chaodai);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row is rebound on every call because a recycled row still holds the previous item's
        // text.
        ShiciPoet item = list.get(position);

        holder.tv1.setText(item.getObjName());
        holder.tv2.setText(item.getCchaodai());

        return convertView;
    }
}
