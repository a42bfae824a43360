/*
 * Shows recommended poets grouped into sections. onCreate sets curUrl to the recommendation
 * address and starts a worker thread. The worker POSTs without parameters and reads "dataList".
 * Each entry becomes a BusDic holding its own list of ShiciPoet entries from "poetList". Once all
 * groups are parsed, a ShiciPoetChaodaiAdapter over aList is attached on the UI thread. The filter
 * button opens ZuozheListActivity.
 */
package com.sytarex.xnsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.ShiciPoetChaodaiAdapter;
import com.sytarex.xnsc.entity.BusDic;
import com.sytarex.xnsc.entity.ShiciPoet;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZuozheActivity extends AppCompatActivity {

    private ListView listViewPoetFrag;
    ShiciPoetChaodaiAdapter shiciPoetChaodaiAdapter;

    /**
     * Holds one BusDic per group from the reply, in reply order, with each group's poets nested
     * inside it.
     */
    List<BusDic> aList= new ArrayList<BusDic>();

    TextView tvTitle;
    /**
     * Read by the worker thread. It must be set before the thread starts.
     */
    String curUrl = "";


    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zuozhe);

        getSupportActionBar().hide();
        initTop();

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton btnFilter = findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                Intent it = new Intent();
                // ZuozheListActivity is opened with no extras.
                it.setClass(ZuozheActivity.this, ZuozheListActivity.class);

                startActivity(it);
            }
        });


        // This assignment has to come before the thread is started below, or the request would use
        // the empty default.
        curUrl = CommDictAction.apPoetElite;

        listViewPoetFrag = findViewById(R.id.listViewPoetFrag);

        // The list view is looked up first, because the UI post at the end of the worker uses it.
        mThread = new Thread(new MyDataThread());
        mThread.start();

    }

    private void initTop(){
        TextView tvTitle= findViewById(R.id.tvTitle);
        tvTitle.setText("推荐作者");

        ContextUtils.getInstance(this).doSubjectColor(getWindow(),ContextUtils.getInstance(this).getSubjectColor());

        int subjectColor = ContextUtils.getInstance(this).getSubjectColor();
        View layoutTitlebar = findViewById(R.id.layout_titlebar);
        layoutTitlebar.setBackgroundColor(getResources().getColor(subjectColor));
    }

    private class MyDataThread   implements Runnable{
        String httpBackStrJson;

        @Override
        public void run() {
            //获得Looper对象
            Looper.prepare();
            try {
                // No parameter map is sent with this request.
                httpBackStrJson = CommuniAction.getHttpBackStrJson(curUrl, null, CommDictAction.METHOD_POST);
                JSONArray dataList =null;

                try {
                    JSONObject  jsonObject = new JSONObject(httpBackStrJson);
                    dataList = jsonObject.getJSONArray("dataList");

                    //循环结果
                    for (int i = 0; i < dataList.length(); i++) {
                        BusDic busDic = new BusDic();

                        JSONObject object = (JSONObject) dataList.get(i);
                        // A group is only added once all its poets have parsed. If any poet field
                        // is missing, the exception drops that whole group and stops the parse,
                        // and the adapter is never set.
                        busDic.setObjNo(object.getString("objNo"));
                        busDic.setObjValue(object.getString("objValue"));

                        //处理作者列表
                        JSONArray poetList = object.getJSONArray("poetList");
                        // The poets are added to the list that busDic already owns through
                        // getPoetList, so that list is expected to exist when a new BusDic is
                        // made.
                        for (int j = 0; j < poetList.length(); j++) {
                            JSONObject subObject = (JSONObject) poetList.get(j);

                            ShiciPoet  shiciPoet = new ShiciPoet();
                            shiciPoet.setObjNo(subObject.getString("objNo"));
                            shiciPoet.setObjName(subObject.getString("objName"));
                            shiciPoet.setCchaodai(subObject.getString("cchaodai"));

                            // For example, a group whose poetList has two objects ends up with two
                            // ShiciPoet entries, in the same order.
                            busDic.getPoetList().add(shiciPoet);
                        }

                        aList.add(busDic);
                    }

                    // 在主线程中设置适配器
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LayoutInflater layoutInflater = getLayoutInflater();
                            shiciPoetChaodaiAdapter = new ShiciPoetChaodaiAdapter(layoutInflater, aList);
                            listViewPoetFrag.setAdapter(shiciPoetChaodaiAdapter);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            //消息循环
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }//end
}
