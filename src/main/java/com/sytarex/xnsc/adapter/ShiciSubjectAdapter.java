/*
 * Binds a list of InfoPair entries to ListView rows that show each pair's value. It uses the same
 * row layout and text view as the poet list. getView reuses recycled rows through a ViewHolder in
 * the row's tag, and update rewrites the text of one row that is already visible.
 */
package com.sytarex.xnsc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.InfoPair;

import java.util.List;

public class ShiciSubjectAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<InfoPair> list;

    public ShiciSubjectAdapter(LayoutInflater inflater, List<InfoPair> list) {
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
     * Subtracts the first visible position from the list position to find the child. For example,
     * position 7 with first visible 4 gives child 3. The row must be on screen.
     */
    public void update(int position, ListView listView) {
        View view = listView.getChildAt(position
                - listView.getFirstVisiblePosition());
        ViewHolder vh = (ViewHolder) view.getTag();
        vh.tv1 = view.findViewById(R.id.tv_objName);
        InfoPair infoPair = list.get(position);
        vh.tv1.setText(infoPair.getValue());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            // Shares poet_item_new_layout and its tv_objName view with ShiciPoetNewAdapter. Only
            // the value part of each InfoPair is shown.
            convertView = inflater
                    .inflate(R.layout.poet_item_new_layout, null);
            vh = new ViewHolder();
            vh.tv1 = convertView.findViewById(R.id.tv_objName);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        InfoPair infoPair = list.get(position);
        vh.tv1.setText(infoPair.getValue());
        return convertView;
    }


    class ViewHolder {
        TextView tv1;
    }
}
