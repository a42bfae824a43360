/*
 * Binds a list of ShiciPoet items to ListView rows that show only each poet's objName. getView
 * inflates a row once and keeps its ViewHolder in the row's tag, so recycled rows only need a text
 * update. update rewrites the name of one row that is already on screen, without a full data-set
 * refresh.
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

public class ShiciPoetNewAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<ShiciPoet> list;

    public ShiciPoetNewAdapter(LayoutInflater inflater, List<ShiciPoet> list) {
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
     * The absolute list position is turned into a child index by subtracting the first visible
     * position. For example, position 5 with first visible 3 gives child 2. The row must be
     * visible when this is called.
     */
    public void update(int position, ListView listView) {
        View view = listView.getChildAt(position
                - listView.getFirstVisiblePosition());
        ViewHolder vh = (ViewHolder) view.getTag();
        vh.tv1 = view.findViewById(R.id.tv_objName);
        ShiciPoet shiciPoet = list.get(position);
        vh.tv1.setText(shiciPoet.getObjName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A null convertView means there is no recycled row to reuse. The new row gets a holder
        // that is stored in its tag and read back in the else branch on later binds.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.poet_item_new_layout, null);
            vh = new ViewHolder();
            vh.tv1 = convertView.findViewById(R.id.tv_objName);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ShiciPoet shiciPoet = list.get(position);
        vh.tv1.setText(shiciPoet.getObjName());
        return convertView;
    }


    class ViewHolder {
        TextView tv1;
    }
}
