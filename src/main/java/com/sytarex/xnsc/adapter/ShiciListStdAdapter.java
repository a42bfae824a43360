/*
 * Binds Shici records to listview_item_std_layout rows that show the title, a line joining
 * getChaodaiName and getZuozheName with "|", and getNeirong parsed as HTML. getView recycles rows
 * through a ViewHolder stored in each row's tag. update uses that tag to redraw a single visible
 * row with the same bindings, so getView must already have tagged the row.
 */
package com.sytarex.xnsc.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.Shici;

import java.util.List;

public class ShiciListStdAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<Shici> list;

    public ShiciListStdAdapter(LayoutInflater inflater, List<Shici> list) {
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
        TextView tv3;
    }

    /**
     * The list index is mapped to a child by subtracting the first visible position; for example,
     * with rows 3 to 9 on screen, index 4 is child 1. This means i must be visible.
     */
    public void update(int i, ListView lView) {
        View v = lView.getChildAt(i - lView.getFirstVisiblePosition());

        ViewHolder holder = (ViewHolder) v.getTag();
        holder.tv1 = v.findViewById(R.id.tvTitle);
        holder.tv2 = v.findViewById(R.id.tvChaodai);
        holder.tv3 = v.findViewById(R.id.tvDetail);

        Shici item = list.get(i);

        holder.tv1.setText(item.getTitle());
        // With values A and B, this renders "A|B".
        holder.tv2.setText(item.getChaodaiName() + "|" + item.getZuozheName());
        // Html.fromHtml turns markup in getNeirong into styled text, so tags show as formatting
        // and not as literal characters.
        holder.tv3.setText(Html.fromHtml(item.getNeirong()));


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_std_layout, null);
            holder = new ViewHolder();
            holder.tv1 = convertView.findViewById(R.id.tvTitle);
            holder.tv2 = convertView.findViewById(R.id.tvChaodai);
            holder.tv3 = convertView.findViewById(R.id.tvDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Shici item = list.get(position);

        holder.tv1.setText(item.getTitle());
        holder.tv2.setText(item.getChaodaiName() + "|" + item.getZuozheName());

        // The content is parsed on every bind, including for recycled rows, so a reused row never
        // keeps the previous item's text.
        holder.tv3.setText(Html.fromHtml(item.getNeirong()));
        return convertView;
    }
}
