/*
 * Shows ShiciFlag entries in dialog_item grid cells, with each getObjName value drawn in that
 * entry's own getColorId colour. Cells are recycled through a ViewHolder kept in the view tag, and
 * text and colour are reset on every bind so a reused cell shows only the current item. A
 * random-colour helper returns the first of up to 20 RGB draws whose components sum to 300 or
 * less.
 */
package com.sytarex.xnsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.ShiciFlag;

import java.util.List;
import java.util.Random;

public class DialogGridSubjectAdapter extends BaseAdapter {
    int tvSelect = 0;
    private LayoutInflater layoutInflater;
    private List<ShiciFlag> shiciFlagList;
    private Context context;

    public DialogGridSubjectAdapter(Context context, LayoutInflater layoutInflater, List<ShiciFlag> shiciFlagList) {
        this.layoutInflater = layoutInflater;
        this.shiciFlagList = shiciFlagList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return shiciFlagList.size();
    }

    @Override
    public Object getItem(int position) {
        return shiciFlagList.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        ViewHolder holder;
        ShiciFlag item = shiciFlagList.get(position);
        if (convertview == null) {
            convertview = layoutInflater.inflate(R.layout.dialog_item, null);
            holder = new ViewHolder();

            holder.tv1 = convertview.findViewById(R.id.tv_1);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        holder.tv1.setText(item.getObjName());
        // The value is passed straight to setTextColor, so getColorId must hold a packed ARGB
        // colour, not an R.color resource id.
        holder.tv1.setTextColor(item.getColorId());


        return convertview;
    }

    class ViewHolder {
        TextView tv1;
    }

    /**
     * Example: (150, 100, 40) sums to 290 and is kept. If all 20 draws exceed 300, the last one is
     * returned anyway.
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
}
