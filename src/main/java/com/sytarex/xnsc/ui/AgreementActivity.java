/*
 * Shows the user agreement. On creation it hides the action bar, colors the window and title bar
 * with the saved theme color, and wires back to finish. It then starts a background thread that
 * posts to CommDictAction.apAgreement, reads iData.cinfo from the JSON reply, and sets it as HTML
 * on a scrollable TextView on the UI thread. Any network or parsing failure is only printed, and
 * the text view keeps its layout content.
 */
package com.sytarex.xnsc.ui;

import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextUtils;

import org.json.JSONObject;

public class AgreementActivity extends AppCompatActivity {

    private Thread mThread;
    private TextView tvDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agree);
        AgreementActivity.this.getSupportActionBar().hide();
        initTop();

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementActivity.this.finish();
            }
        });

        tvDetail = findViewById(R.id.tvDetail);
        // A scrolling movement method lets the long text scroll inside the TextView itself,
        // without a surrounding ScrollView.
        tvDetail.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The request runs on its own thread because Android rejects network I/O on the main
        // thread.
        mThread = new Thread(new MyDataThread());
        mThread.start();
    }


    private void initTop() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.user_protocal));

        ContextUtils.getInstance(AgreementActivity.this).doSubjectColor(
                AgreementActivity.this.getWindow(),
                ContextUtils.getInstance(AgreementActivity.this).getSubjectColor());

        // The same stored color feeds both the window and the title bar, so they always match.
        int colorId = ContextUtils.getInstance(AgreementActivity.this).getSubjectColor();

        findViewById(R.id.layoutTitlebar).setBackgroundColor(getResources().getColor(colorId));
    }

    private class MyDataThread implements Runnable {

        @Override
        public void run() {
            // Prepares a Looper for this worker thread so code that needs one can run here.
            Looper.prepare();

            try {
                String url = CommDictAction.apAgreement;
                String st = CommuniAction.getHttpBackStrJson(url, null, CommDictAction.METHOD_POST);
                JSONObject jsonObject = new JSONObject(st);
                JSONObject iData = jsonObject.getJSONObject("iData");
                final String cinfo = iData.getString("cinfo");
                // Views may only be changed on the UI thread, so the parsed text is handed over
                // with runOnUiThread. cinfo is final so the inner Runnable can capture it.
                AgreementActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvDetail.setText(Html.fromHtml(cinfo));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Calling quitSafely before loop makes loop return at once, so the thread ends after
            // its single request instead of waiting for messages forever.
            Looper.myLooper().quitSafely();
            Looper.loop();
        }

    }
}
