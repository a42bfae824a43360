/*
 * Shows ShiciFlag entries in a grid of dialog_item cells, each labelled with its getObjName value
 * in bold black taken from the colorBlack resource. Cells are recycled: the first bind inflates
 * the layout and stores a ViewHolder in the tag, and later binds read the tag back. Text, colour
 * and typeface are all reapplied on each call, so recycled cells carry no earlier state. The
 * random helper returns the first RGB triple, out of at most 20 draws, whose components sum to 300
 * or less.
 */
package com.sytarex.xnsc.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.ShiciFlag;

import java.util.List;
import java.util.Random;

public class DialogGridStudyAdapter extends BaseAdapter {
    int tvSelect = 0;
    private LayoutInflater layoutInflater;
    private List<ShiciFlag> infoPairList;
    private Context context;

    public DialogGridStudyAdapter(Context context, LayoutInflater layoutInflater, List<ShiciFlag> infoPairList) {
        this.layoutInflater = layoutInflater;
        this.infoPairList = infoPairList;
        this.context = context;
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
        ViewHolder holder;
        // The item is fetched once, up front, since both the inflate path and the recycle path
        // bind the same fields.
        ShiciFlag item = infoPairList.get(position);
        if (convertview == null) {
            convertview = layoutInflater.inflate(R.layout.dialog_item, null);
            holder = new ViewHolder();

            holder.tv1 = convertview.findViewById(R.id.tv_1);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        holder.tv1.setText(item.getObjName());

        // ContextCompat resolves the colour resource to an ARGB value for the given context, which
        // setTextColor needs instead of the resource id.
        holder.tv1.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        holder.tv1.setTypeface(null, Typeface.BOLD);


        return convertview;
    }

    class ViewHolder {
        TextView tv1;
    }

    /**
     * Example: (90, 100, 80) sums to 270 and ends the loop. If all 20 draws sum above 300, the
     * final draw is returned unchanged.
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
