/*
 * Sends user feedback. Tapping submit checks the description (not blank, at most 150 characters)
 * and the link (at most 50 characters). It then fills the shared mapParam with the fixed type and
 * title values plus both texts, and starts a worker thread. The worker POSTs the map to
 * apAddSuggest and reads the reply's "code". On "100" it shows a success tip and closes the
 * screen; any other code or any exception shows a failure tip and keeps the form open.
 */
package com.sytarex.xnsc.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextTools;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SuggestActivity extends AppCompatActivity {

    private Button btnSubmit;
    private EditText etDesc;
    private EditText etLink;

    /**
     * One map is reused for every submit. The same four keys are written each time, so earlier
     * values are replaced rather than added to.
     */
    Map<String,String> mapParam = new HashMap<String,String>();
    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_suggest);

        getSupportActionBar().hide();
        initTop();

        etDesc = findViewById(R.id.etDesc);
        etLink = findViewById(R.id.etLink);

        btnSubmit= findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String desc = etDesc.getText().toString();
                // Testing desc.trim() as well means input made only of spaces is judged after
                // trimming to an empty string.
                if(StringUtil.isEmpty(desc) || StringUtil.isEmpty(desc.trim())){
                    ContextTools.tipCenter(SuggestActivity.this, getResources().getString(R.string.tipContentNotEmpty));
                    return;
                }
                // The limit counts Java chars, so 150 characters pass and 151 are rejected.
                if(desc.length()>150){
                    ContextTools.tipCenter(SuggestActivity.this, getResources().getString(R.string.tipContentNotExceed));
                    return;
                }

                String link = etLink.getText().toString();
                // The link is optional. Only its length is checked, so an empty link is sent as an
                // empty string.
                if(link.length()>50){
                    ContextTools.tipCenter(SuggestActivity.this, getResources().getString(R.string.tipLinkException));
                    return;
                }

                mapParam.put("ctype", "1");
                mapParam.put("ctitle", "feedback");
                // The texts are read from the fields again, so they are sent untrimmed, exactly as
                // typed.
                mapParam.put("cdesc", etDesc.getText().toString());
                mapParam.put("clink", etLink.getText().toString());

                // Each valid tap starts its own request thread, and mThread keeps only the most
                // recent one.
                mThread = new Thread(new MyDataThread());
                mThread.start();
            }
        });
    }

    /**
     * The back button closes the screen without sending anything.
     */
    private void initTop(){
        View btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle= findViewById(R.id.tvTitle);
        tvTitle.setText("意见反馈");

        ContextUtils.getInstance(this).doSubjectColor(getWindow(), ContextUtils.getInstance(this).getSubjectColor());

        int subjectColor = ContextUtils.getInstance(this).getSubjectColor();
        View layoutTitlebar = findViewById(R.id.layoutTitlebar);
        // The subject colour is a colour resource id, resolved through getColor for the title bar
        // background.
        layoutTitlebar.setBackgroundColor(getResources().getColor(subjectColor));
    }

    private class MyDataThread   implements Runnable{

        @Override
        public void run() {
            //获得Looper对象
            Looper.prepare();
            String httpBackStrJson;


            try {
                // mapParam is read when the request is built, so it holds the values from the tap
                // that started this thread.
                httpBackStrJson = CommuniAction.getHttpBackStrJson(CommDictAction.apAddSuggest, mapParam, CommDictAction.METHOD_POST);


                JSONObject  jsonObject = new JSONObject(httpBackStrJson);

                // JSONObject.getString turns non-string values into text, so a numeric code of 100
                // also equals "100". A missing field throws.
                String  code = jsonObject.getString("code");

                // Only the code "100" counts as success, and only success closes the screen. A
                // missing "code" field throws and is caught, which shows the failure tip.
                if(code.equals("100")){

                    ContextTools.tipCenter(SuggestActivity.this, getResources().getString(R.string.tipSubmitSuccess));
                    // Finishing only on success leaves the form filled in after a failure, so the
                    // user can retry.
                    SuggestActivity.this.finish();
                }else{

                    ContextTools.tipCenter(SuggestActivity.this, getResources().getString(R.string.tipSubmitFailure));
                }

            } catch (Exception e) {
                e.printStackTrace();
                // This covers network errors and replies that are not JSON, as well as a missing
                // code.
                ContextTools.tipCenter(SuggestActivity.this, getResources().getString(R.string.tipSubmitFailure));
            }

            //消息循环
            Looper.myLooper().quitSafely();
            Looper.loop();
        }

    }//end
}
