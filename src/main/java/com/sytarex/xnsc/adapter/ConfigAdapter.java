/*
 * Binds a list of ConfigMenu entries to rows of config_item_layout, each row showing the entry's
 * value as its title and its image resource as its icon. getView inflates a row only when no
 * recycled view is supplied, and caches the two child views in a ViewHolder stored as the row's
 * tag. update later reads that tag to redraw one visible row in place without rebinding the whole
 * list.
 */
package com.sytarex.xnsc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.ConfigMenu;

import java.util.List;

public class ConfigAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<ConfigMenu> list;

    public ConfigAdapter(LayoutInflater inflater, List<ConfigMenu> list) {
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

    /**
     * Stored in each row's tag by getView so that recycled rows skip the findViewById lookups;
     * update expects every row to carry one.
     */
    class ViewHolder {
        TextView tv1;
        ImageView iv2;
    }

    /**
     * Turns a list index into an on-screen child by subtracting the first visible position. For
     * example, with rows 5 to 12 shown, index 7 maps to child 2, so i must lie within the visible
     * range.
     */
    public void update(int i, ListView lView) {
        View v = lView.getChildAt(i - lView.getFirstVisiblePosition());

        ViewHolder holder = (ViewHolder) v.getTag();
        holder.tv1 = v.findViewById(R.id.tvTitle);
        holder.iv2 = v.findViewById(R.id.imageViewIcon);

        ConfigMenu item = list.get(i);

        holder.tv1.setText(item.getValue());
        holder.iv2.setImageResource(item.getImgId());


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.config_item_layout, null);
            holder = new ViewHolder();
            holder.tv1 = convertView.findViewById(R.id.tvTitle);
            holder.iv2 = convertView.findViewById(R.id.imageViewIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConfigMenu item = list.get(position);

        holder.tv1.setText(item.getValue());
        holder.iv2.setImageResource(item.getImgId());

        return convertView;
    }
}
