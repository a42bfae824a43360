/*
 * Feeds a grid of ShiciFlag entries into grid_flag cells, each showing only its getObjName text.
 * Every call inflates a new cell without recycling, and every item id is 0, so cells are
 * identified only by position.
 */
package com.sytarex.xnsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.ShiciFlag;

import java.util.List;

public class GridNewTweAdapter extends BaseAdapter {
    int tvSelect = 0;
    private Context context;
    private List<ShiciFlag> pairList;

    public GridNewTweAdapter(Context context, List<ShiciFlag> pairList) {
        this.context = context;
        this.pairList = pairList;
    }

    @Override
    public int getCount() {
        return pairList.size();
    }

    @Override
    public Object getItem(int position) {
        return pairList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    /**
     * getItem hands back the whole ShiciFlag, so callers can reach fields beyond the name
     * displayed here.
     */
    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        String key = pairList.get(position).getObjName();
        // 布局文件转View对象
        View gridView = View.inflate(context, R.layout.grid_flag, null);
        // 找到控件把小哥内容添加上去
        TextView tv = gridView.findViewById(R.id.tv_1);
        tv.setText(key);
        return gridView;
    }
}
