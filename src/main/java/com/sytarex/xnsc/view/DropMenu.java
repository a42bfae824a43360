package com.sytarex.xnsc.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytarex.xnsc.util.ShowUtil;

/**
 * Drop-down menu shown below its anchor, one icon-and-text row per item. It closes itself after
 * a pick, on an outside touch and on Back. Views are built with the anchor's context, so the
 * context given may be the application context.
 */
public class DropMenu {

    private View anchor;
    private LinearLayout menuLayout;
    private PopupWindow popupWindow;
    private OnMenuItemClickListener listener;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item, View view);
    }

    public DropMenu(Context context, View anchor) {
        this.anchor = anchor;
        menuLayout = new LinearLayout(anchor.getContext());
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        popupWindow = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setMenuBackground(int resId) {
        menuLayout.setBackgroundResource(resId);
    }

    /**
     * The three flags are accepted for the callers; what they would change is not known, so they
     * are not used.
     */
    public void addMenuItem(String key, String title, int iconRes, boolean flag1, boolean flag2, boolean flag3) {
        final MenuItem item = new MenuItem(key);
        TextView row = new TextView(anchor.getContext());
        row.setText(title);
        row.setTextColor(Color.BLACK);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        row.setCompoundDrawablePadding(ShowUtil.dp2px(8));
        row.setPadding(ShowUtil.dp2px(12), ShowUtil.dp2px(10), ShowUtil.dp2px(16), ShowUtil.dp2px(10));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(item, v);
                }
            }
        });
        menuLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addSplitLine() {
        View line = new View(anchor.getContext());
        line.setBackgroundColor(Color.LTGRAY);
        menuLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the menu below the anchor, its right edge on the anchor's right edge.
     */
    public void show() {
        menuLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - menuLayout.getMeasuredWidth(), 0);
    }
}
