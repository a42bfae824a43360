/*
 * Binds a list of BusDic items to ListView rows. Each row shows the item's objValue as a heading
 * and its poet list as tappable text views inside an AutoWrapLayout. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, then builds a new WrapAdapter that captures that
 * row's BusDic. Tapping a poet opens PoetDetailActivity with the poet's objNo as the "idNo" extra.
 * update rewrites only the heading of a row that is already on screen.
 */
package com.sytarex.xnsc.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.BusDic;
import com.sytarex.xnsc.ui.PoetDetailActivity;

import java.util.List;

public class ShiciPoetChaodaiAdapter extends BaseAdapter {
    final LayoutInflater inflater;
    private List<BusDic> list;

    /**
     * Replaced on every getView call, so it only ever holds the WrapAdapter built for the most
     * recently bound row.
     */
    private AutoWrapLayout.WrapAdapter adapter;
    public ShiciPoetChaodaiAdapter(LayoutInflater inflater, List<BusDic> list) {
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
     * The position is an index into the whole list, while getChildAt counts only the visible
     * children. For example, position 12 with first visible position 10 gives child 2. The row
     * must therefore be on screen when this is called.
     */
    public void update(int position, ListView listView) {
        View view = listView.getChildAt(position
                - listView.getFirstVisiblePosition());
        ViewHolder vh = (ViewHolder) view.getTag();

        // Looks the heading view up again on the row and overwrites the cached reference before
        // writing the text.
        vh.tv1 = view.findViewById(R.id.tv_objName);
        final BusDic busDic = list.get(position);
        vh.tv1.setText(busDic.getObjValue());
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            // Runs only for a brand-new row. Its holder is stored as the tag so that recycled rows
            // can skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.poet_chaodai_item_layout, null);
            vh = new ViewHolder();
            vh.tv1 = convertView.findViewById(R.id.tv_objName);
            vh.wrap_layout = convertView.findViewById(R.id.wrap_layout);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final BusDic busDic = list.get(position);
        vh.tv1.setText(busDic.getObjValue());
        // A fresh WrapAdapter is built for every bind, so a recycled row shows the chips of the
        // current busDic instead of those of the row it last displayed.
        adapter = new AutoWrapLayout.WrapAdapter() {
            @Override
            public int getItemCount() {
                return busDic.getPoetList().size();
            }
            @Override
            public TextView onCreateTextView(final int index) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_wrap_tv,null);
                tv.setText(busDic.getPoetList().get(index).getObjName());
                tv.setTag(index);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Uses the index captured when the chip was created and reads the poet
                        // list at click time to get the objNo.
                        intent.putExtra("idNo",busDic.getPoetList().get(index).getObjNo());
                        intent.setClass(inflater.getContext(),PoetDetailActivity.class);
                        inflater.getContext().startActivity(intent);

                    }
                });
                return tv;
            }
        };
        vh.wrap_layout.setAdapter(adapter);
        return convertView;
    }

    class ViewHolder {
        TextView tv1;
        AutoWrapLayout wrap_layout;
    }




}
