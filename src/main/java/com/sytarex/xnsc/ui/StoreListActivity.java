/*
 * Shows the user's saved poems as a list. onCreate reads the stored collection string from
 * ContextUtils. If that string is empty, it shows a tip and closes. Otherwise it sends the string
 * as "ids" in a POST request on a worker thread. The worker turns the reply's "dataList" into
 * Shici rows in aList and then binds a ShiciStoreAdapter over that same list on the UI thread.
 * Tapping a row opens SdetailActivity for that row's seqNo.
 */
package com.sytarex.xnsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.ShiciStoreAdapter;
import com.sytarex.xnsc.entity.Shici;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextTools;
import com.sytarex.xnsc.util.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreListActivity extends AppCompatActivity {

    private ListView listView;
    private Thread mThread;
    ShiciStoreAdapter adapter;
    /**
     * Rows are appended in reply order, and the adapter is built over this same list, so a list
     * position is also an index into aList.
     */
    List<Shici> aList=new ArrayList<Shici>();
    private ArrayAdapter adapter1;
    String    	id="";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_store_list);

        // The action bar is hidden, which leaves the layout's own title bar (coloured in initTop)
        // as the only header.
        getSupportActionBar().hide();
        initTop();

        listView= findViewById(R.id.newList);

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long rowId) {

                        // Because the adapter wraps aList itself, the position of the clicked row
                        // is the index of its Shici. For example, the third row is aList.get(2).
                        Shici shici = aList.get(position);

                        //跳转
                        Intent it = new Intent();
                        it.setClass(StoreListActivity.this, SdetailActivity.class);

                        // Only the seqNo is passed on. An empty seqNo string is passed as it
                        // stands.
                        it.putExtra("seqNo", shici.getSeqNo());
                        startActivity(it);
                    }
                }
        );
        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // getStringExtra returns null when the launching intent has no "id" extra.
        id = intent.getStringExtra("id");

        // The stored string is sent unchanged as the "ids" request value.
        String storeInfo = ContextUtils.getInstance(getApplicationContext()).getStoreInfo();
        // An empty collection shows a tip and closes the screen without a request. The request
        // values below are set only when there is something to send.
        if("".equals(storeInfo)){
            ContextTools.tipCenter(this, getResources().getString(R.string.tip_no_store));
            this.finish();
            return;
        }else{
            url = CommDictAction.apPoemStore;
            mapParam= new HashMap<String,String>();
            mapParam.put("ids", storeInfo);
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        // This replaces the literal title set in initTop with the string resource, because it runs
        // afterwards.
        tvTitle.setText(getResources().getString(R.string.menu_store));

        // The thread is started last, so the list view, the click handler and the request values
        // are all ready before it can read them.
        mThread = new Thread(new MyUpdateThread());
        mThread.start();
    }

    private void initTop(){
        TextView tvTitle= findViewById(R.id.tvTitle);
        tvTitle.setText("我的收藏");

        // The same subject colour is applied to the window through doSubjectColor and to the title
        // bar.
        ContextUtils.getInstance(this).doSubjectColor(getWindow(), ContextUtils.getInstance(this).getSubjectColor());

        int subjectColor = ContextUtils.getInstance(this).getSubjectColor();
        View layoutTitlebar = findViewById(R.id.layoutTitlebar);
        // getSubjectColor is passed to Resources.getColor here, so it is a colour resource id
        // rather than a packed ARGB value.
        layoutTitlebar.setBackgroundColor(getResources().getColor(subjectColor));
    }


    private class MyUpdateThread  implements Runnable{
        String httpBackStrJson;

        /**
         * A Looper is prepared so code that needs one can run on this worker thread. The looper is
         * quit before Looper.loop() at the end, so the thread then ends.
         */
        @Override
        public void run() {
            //获得Looper对象
            Looper.prepare();
            try {
                // Any failure during the request, such as a network error, lands in the outer
                // catch. It is only printed, so aList stays empty and no adapter is set.
                httpBackStrJson = CommuniAction.getHttpBackStrJson(url, mapParam, CommDictAction.METHOD_POST);
                JSONArray dataList =null;

                try {
                    JSONObject  jsonObject = new JSONObject(httpBackStrJson);
                    // getJSONArray throws JSONException if "dataList" is missing or is not an
                    // array. In that case the adapter is never set.
                    dataList = jsonObject.getJSONArray("dataList");

                    //循环结果
                    for (int i = 0; i < dataList.length(); i++) {
                        Shici shici = new Shici();

                        JSONObject object = (JSONObject) dataList.get(i);
                        // Each getString throws if its field is missing. That ends the loop, and
                        // the rows already added stay in aList but are never shown, because the UI
                        // post comes after the loop.
                        shici.setSeqNo(object.getString("seqNo"));
                        shici.setTitle(object.getString("title"));
                        shici.setZuozheName(object.getString("zuozheName"));
                        shici.setChaodaiName(object.getString("chaodaiName"));
                        shici.setGmtUpdate(object.getString("gmtUpdate"));

                        // For example, a reply whose dataList holds three objects gives three
                        // rows, in the same order.
                        aList.add(shici);
                    }

                    // 在主线程中设置适配器
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LayoutInflater layoutInflater = getLayoutInflater();
                            adapter = new ShiciStoreAdapter(layoutInflater, aList);
                            listView.setAdapter(adapter);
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

    /**
     * Both url and mapParam are assigned in onCreate before the worker thread starts and reads them.
     */
    Map<String,String> mapParam = null;

    String url="";
}
