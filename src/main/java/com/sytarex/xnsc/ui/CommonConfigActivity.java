/*
 * Settings screen with a theme color spinner and a clear-data row. Choosing spinner position 1, 2
 * or 3 selects one of three subject colors, and any other position selects colorBgIcon. The color
 * and position are saved through ContextUtils and the title bar is repainted at once. The clear
 * row calls clearStaInfo and removeStoreInfo, then shows a centered tip. Back returns result code
 * 2 with a data extra before finishing.
 */
package com.sytarex.xnsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.base.ui.notifications.SettingFragment;
import com.sytarex.xnsc.util.ContextTools;
import com.sytarex.xnsc.util.ContextUtils;

public class CommonConfigActivity extends AppCompatActivity {

    Spinner spSubjectColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_config);
        CommonConfigActivity.this.getSupportActionBar().hide();

        initTop();

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent only carries the result; setResult ignores its target class, and the
                // caller reads result code 2 and the extra.
                Intent intent = new Intent(getApplicationContext(), SettingFragment.class);
                //设置返回数据
                intent.putExtra("data", "return data");
                CommonConfigActivity.this.setResult(2, intent);
                CommonConfigActivity.this.finish();
            }
        });

        spSubjectColor = findViewById(R.id.spSubjectColor);

        findViewById(R.id.rlClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContextUtils.getInstance(CommonConfigActivity.this.getApplicationContext())
                        .clearStaInfo();
                ContextUtils.getInstance(CommonConfigActivity.this.getApplicationContext())
                        .removeStoreInfo();

                ContextTools.tipCenter(CommonConfigActivity.this,
                        getResources().getString(R.string.tip_clear));
            }
        });

        // The saved position is set before the listener is attached. If the spinner issues an
        // initial selection callback, it just saves the same values again and repaints.
        spSubjectColor.setSelection(ContextUtils.getInstance(getApplicationContext()).getSubjectColorSpinnerId());

        spSubjectColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Example: position 2 saves colorSubjectB with position 2, while position 0 or any
                // other unlisted position falls back to colorBgIcon.
                int colorId = R.color.colorBgIcon;
                if (position == 1) {
                    colorId = R.color.colorSubjectA;
                } else if (position == 2) {
                    colorId = R.color.colorSubjectB;
                } else if (position == 3) {
                    colorId = R.color.colorSubjectC;
                }
                ContextUtils.getInstance(getApplicationContext()).saveSpinColor(colorId, position);
                // Repaints right away; initTop rereads the just-saved color, so the new theme
                // shows without reopening the screen.
                initTop();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Reads the stored color for both the window and the title bar, so each call reflects the
     * latest saveSpinColor.
     */
    private void initTop() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("更多配置");

        ContextUtils.getInstance(CommonConfigActivity.this).doSubjectColor(
                CommonConfigActivity.this.getWindow(),
                ContextUtils.getInstance(CommonConfigActivity.this).getSubjectColor());

        int colorId = ContextUtils.getInstance(CommonConfigActivity.this).getSubjectColor();

        findViewById(R.id.layoutTitlebar).setBackgroundColor(getResources().getColor(colorId));

    }

}
