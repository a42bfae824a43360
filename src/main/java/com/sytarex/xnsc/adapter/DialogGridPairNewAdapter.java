/*
 * Feeds a grid of InfoPair entries into dialog_item cells, each showing the pair's getValue text.
 * A new cell is inflated for every position without recycling, and every item id is 0, so cells
 * are told apart only by position.
 */
package com.sytarex.xnsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.InfoPair;

import java.util.List;

public class DialogGridPairNewAdapter extends BaseAdapter {
    int tvSelect = 0;
    private Context context;
    private List<InfoPair> infoPairList;

    public DialogGridPairNewAdapter(Context context, List<InfoPair> infoPairList) {
        this.context = context;
        this.infoPairList = infoPairList;
    }

    @Override
    public int getCount() {
        return infoPairList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoPairList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    /**
     * getItem returns the whole InfoPair, so a click handler can read fields other than the value
     * shown here.
     */
    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        // 布局文件转View对象
        View gridview = View.inflate(context, R.layout.dialog_item, null);
        // 找到控件把小哥内容添加上去
        TextView tv = gridview.findViewById(R.id.tv_1);
        tv.setText(infoPairList.get(position).getValue());
        return gridview;
    }
}
