/*
 * Binds a list of Shici items to ListView rows that each have a title line and a second line built
 * from dynasty and author. getView and update fill the two text views the same way. getView reuses
 * recycled rows through a ViewHolder in the row's tag, while update refreshes a single row that is
 * already visible.
 */
package com.sytarex.xnsc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.Shici;

import java.util.List;

public class ShiciStoreAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<Shici> list;

    public ShiciStoreAdapter(LayoutInflater inflater, List<Shici> list) {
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
     * Converts the list position into a child index by subtracting the first visible position.
     * This only reaches rows that are currently on screen.
     */
    public void update(int position, ListView listView) {
        View view = listView.getChildAt(position
                - listView.getFirstVisiblePosition());
        ViewHolder vh = (ViewHolder) view.getTag();
        vh.tv1 = view.findViewById(R.id.tvTitle);
        vh.tv2 = view.findViewById(R.id.tvChaodai);
        Shici shici = list.get(position);
        vh.tv1.setText(shici.getTitle());
        // The second line joins the chaodai and zuozhe names with a bar. For example, "A" and "B"
        // become "A|B". A null name would appear as the text "null".
        vh.tv2.setText(shici.getChaodaiName()+"|"+shici.getZuozheName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            // Inflated without a parent, only when no recycled row is supplied. The holder caches
            // both text views for reuse.
            convertView = inflater
                    .inflate(R.layout.item_storeshici_layout, null);
            vh = new ViewHolder();
            vh.tv1 = convertView.findViewById(R.id.tvTitle);
            vh.tv2 = convertView.findViewById(R.id.tvChaodai);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Shici shici = list.get(position);
        vh.tv1.setText(shici.getTitle());
        // Keeps the same format as update, so a row looks identical whether it was fully rebound
        // or only partially refreshed.
        vh.tv2.setText(shici.getChaodaiName()+"|"+shici.getZuozheName());
        return convertView;
    }


    class ViewHolder {
        TextView tv1,tv2;
    }
}
