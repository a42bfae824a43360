/*
 * Feeds a grid of InfoPair entries into dialog_item cells, showing each pair's getKey text in a
 * random opaque colour picked each time a cell is built. Because getView inflates a new cell on
 * every call, redrawing or scrolling can give the same key a different colour. getRandomRgb makes
 * up to 20 draws in search of a darker triple, while getRandomColor builds each channel from two
 * random hex digits.
 */
package com.sytarex.xnsc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.InfoPair;

import java.util.List;
import java.util.Random;

public class DialogGridPairNewNewAdapter extends BaseAdapter {
    int tvSelect = 0;
    private Context context;
    private List<InfoPair> infoPairList;

    public DialogGridPairNewNewAdapter(Context context, List<InfoPair> infoPairList) {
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

    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        // 布局文件转View对象
        View gridview = View.inflate(context, R.layout.dialog_item, null);
        // 找到控件把小哥内容添加上去
        TextView tv = gridview.findViewById(R.id.tv_1);
        tv.setText(infoPairList.get(position).getKey());

        // Alpha is fixed at 255, so the text colour is fully opaque whatever the draw.
        int[] rgb = getRandomRgb();
        tv.setTextColor(Color.argb(255, rgb[0], rgb[1], rgb[2]));
        return gridview;
    }

    /**
     * Keeps the first of at most 20 draws whose sum is 300 or less; for example, (200, 50, 30)
     * sums to 280 and is accepted. If no draw qualifies, the twentieth is kept.
     */
    private static int[] getRandomRgb() {
        int[] rgb = new int[3];
        Random random = new Random();
        int r = 0, g = 0, b = 0;
        for (int i = 0; i < 20; i++) {
            r = random.nextInt(256);
            g = random.nextInt(256);
            b = random.nextInt(256);
            if ((r + g + b) <= 300) {//就是让颜色不要太淡否则会看不清文字
                break;
            }
        }
        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;
        return rgb;
    }

    /**
     * Each pass shifts the channel one hex digit left and adds a new digit from 0 to 15, so after
     * two passes r = first*16 + second. For example, 10 and 3 give 163, and each channel spans
     * 0..255.
     */
    private static int getRandomColor() {
        Random random = new Random();
        int r = 0, g = 0, b = 0;
        for (int i = 0; i < 2; i++) {
            int r1 = random.nextInt(16);
            int g1 = random.nextInt(16);
            int b1 = random.nextInt(16);
            r = r * 16 + r1;
            g = g * 16 + g1;
            b = b * 16 + b1;
        }
        return Color.rgb(r, g, b);
    }
}
