/*
 * Feeds a grid of Shici entries into dialog_item cells, labelling each cell with its title
 * followed by the getChaodaiName value in parentheses; a title T with value C shows "T(C)".
 */
package com.sytarex.xnsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.Shici;

import java.util.List;

public class DialogGridFlagAdapter extends BaseAdapter {
    private Context context;
    private List<Shici> shiciList;

    public DialogGridFlagAdapter(Context context, List<Shici> shiciList) {
        this.context = context;
        this.shiciList = shiciList;
    }

    @Override
    public int getCount() {
        return shiciList.size();
    }

    @Override
    public Object getItem(int position) {
        return shiciList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    /**
     * A fresh cell is inflated on every call and convertview is not reused, so no holder or tag is
     * kept; every item reports id 0, so only the position identifies a cell.
     */
    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        // 布局文件转View对象
        View gridView = View.inflate(context, R.layout.dialog_item, null);
        // 找到控件把小哥内容添加上去
        TextView tv = gridView.findViewById(R.id.tv_1);
        tv.setText(shiciList.get(position).getTitle() + "(" + shiciList.get(position).getChaodaiName() + ")");
        return gridView;
    }
}
