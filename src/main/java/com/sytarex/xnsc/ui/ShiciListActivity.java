/*
 * Shows a paged list of poems fetched from a server, with the request chosen by the "id" extra of
 * the starting intent. onCreate styles the title bar and finds the views; initEnterData then picks
 * the URL and parameters and starts a worker thread. MyUpdateThread posts the request, parses
 * "dataList" into Shici objects and hands them to the UI thread, which builds the adapter for page
 * 1 and only notifies it for later pages. Stopping a scroll at the bottom bumps pageNum, rewrites
 * the "p" parameter and starts another worker, unless one is still running or the last page is
 * reached. Tapping a row opens SdetailActivity for that poem.
 */
package com.sytarex.xnsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.ShiciListStdAdapter;
import com.sytarex.xnsc.entity.Shici;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiciListActivity extends AppCompatActivity {
    /**
     * Worker for the page request in flight; the scroll listener checks isAlive on it so two loads
     * never overlap.
     */
    private Thread mThread;
    private ListView listView;
    private TextView txLoading;
    /**
     * Footer currently attached to the list; doFootView replaces it with a new TextView on each
     * call.
     */
    private TextView footView;
    private ShiciListStdAdapter adapter;
    /**
     * Rows of every loaded page, handed to the adapter as is, so appending here and notifying the
     * adapter shows new pages.
     */
    private List<Shici> aList = new ArrayList<>();
    private String id = "";

    /**
     * Parameters sent with each request; its "p" entry carries the page number and is rewritten
     * before every later page is fetched.
     */
    private Map<String, String> mapParam = new HashMap<String, String>();


    String url = "";
    /**
     * Page most recently requested, starting at 1; the UI callback creates the adapter only when
     * this is 1.
     */
    private int pageNum = 1;
    private int numOfPageNum = 1;
    /**
     * Kept at 1 unless the response sends it, so a response without it makes page 1 count as the
     * last page.
     */
    private int numOfTotalPage = 1;

    String titleName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shici_list);

        getSupportActionBar().hide();

        // Views are found before initEnterData starts the worker, because its UI callback uses
        // listView and txLoading.
        initTop();

        initView();

        initEnterData();
        loadView();

        // Runs after initEnterData so the title set by the chosen branch is shown.
        initCommonView();
    }

    private void initEnterData() {
        Intent intent = this.getIntent();
        id = intent.getStringExtra("id");
        String flagNo = intent.getStringExtra("flagNo");

        // Default title; for a search, for example, it becomes the search keyword itself.
        titleName = "诗词";
        mapParam = new HashMap<String, String>();
        String idNo = "";
        // The dynasty, topic and type branches share one URL and differ only in idType ("cd", "tc"
        // or "lx"); all three read the title from the "chaodaiName" extra.
        if(id.equals(CommDictAction.menuChaodai)){
            // 选择朝代
            idNo = intent.getStringExtra("chaodaiNo");
            titleName = intent.getStringExtra("chaodaiName");
            mapParam.put("idNo", idNo);
            mapParam.put("idType", "cd");
            mapParam.put("p", String.valueOf(pageNum));

            url = CommDictAction.apPoemChaodai;
        }
        else if(id.equals(CommDictAction.menuTicai)){
            idNo = intent.getStringExtra("idNo");
            titleName = intent.getStringExtra("chaodaiName");
            mapParam.put("idNo", idNo);
            mapParam.put("idType", "tc");
            mapParam.put("p", String.valueOf(pageNum));

            url = CommDictAction.apPoemChaodai;
        }
        else if(id.equals(CommDictAction.menuLeixing)){
            idNo = intent.getStringExtra("idNo");
            titleName = intent.getStringExtra("chaodaiName");
            mapParam.put("idNo", idNo);
            mapParam.put("idType", "lx");
            mapParam.put("p", String.valueOf(pageNum));

            url = CommDictAction.apPoemChaodai;
        }
        else if(id.equals(CommDictAction.menuQry)){
            // 搜索
            idNo = intent.getStringExtra("k");
            titleName = idNo;

            mapParam.put("k", idNo);
            mapParam.put("t", "1");
            mapParam.put("p", String.valueOf(pageNum));

            url = CommDictAction.apQry;
        }
        else if(id.equals(CommDictAction.menuPoet)){
            // 诗人
            idNo = intent.getStringExtra("poetNo");
            titleName = intent.getStringExtra("poetName");
            mapParam.put("id", idNo);
            mapParam.put("p", String.valueOf(pageNum));

            url = CommDictAction.apPoemPoet;
        }
        else if(id.equals(CommDictAction.menuElite)){
            idNo = flagNo;
            titleName = intent.getStringExtra("flagName");
            mapParam.put("id", idNo);
            mapParam.put("p", String.valueOf(pageNum));

            url = CommDictAction.apPoemFlag;
        }
        else if(id.equals(CommDictAction.menuQryFanwei)){
            // 范围查询
            mapParam.put("p", String.valueOf(pageNum));

            mapParam.put("k", intent.getStringExtra("k"));
            mapParam.put("zuozheKey", intent.getStringExtra("zuozheKey"));
            mapParam.put("chaodaiNo", intent.getStringExtra("qryChaodaiNo"));
            mapParam.put("fanweiNo", intent.getStringExtra("qryFanweiNo"));

            url = CommDictAction.apPoemFanwei;
        }

        // First request, for page 1, starts here once url and mapParam are set.
        this.mThread = new Thread(new MyUpdateThread());
        this.mThread.start();
    }

    /**
     * 配置ListView的脚布
     */
    private void doFootView(String showstr){
        // Removing the old footer keeps at most one footer attached.
        if(this.listView.getFooterViewsCount() > 0){
            this.listView.removeFooterView(footView);
        }

        ListView.LayoutParams param = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 250);
        footView = new TextView(this);

        footView.setLayoutParams(param);
        footView.setText(showstr);

        footView.setPadding(0,100,0,150);
        footView.setGravity(Gravity.CENTER);
        // The footer reuses the same view id as the title bar's text.
        footView.setId(R.id.tvTitle);
        footView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

        this.listView.addFooterView(footView);
    }


    /**
     * 标题、返回按钮
     */
    private void initCommonView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(titleName);

        ImageView ivBack = findViewById(R.id.btnBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }



    /**
     * 查询诗词列表
     */
    private class MyUpdateThread implements Runnable {
        @Override
        public void run() {
            // Gives this worker thread a Looper. It is quit before Looper.loop() at the end, so the
            // thread ends after the request.
            Looper.prepare();
            try {
                // 查询接口
                // 解析数据
                String json = CommuniAction.getHttpBackStrJson(url, mapParam, CommDictAction.METHOD_POST);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A response without "dataList" throws JSONException, so the whole page is
                    // dropped.
                    JSONArray jsonArray = jsonObject.getJSONArray("dataList");

                    // Page counts are overwritten only when present; otherwise the earlier values
                    // stay.
                    if (jsonObject.has("numOfPageNum"))
                        numOfPageNum = jsonObject.getInt("numOfPageNum");
                    if (jsonObject.has("numOfTotalPage"))
                        numOfTotalPage = jsonObject.getInt("numOfTotalPage");


                    JSONObject jo;
                    Shici shici;
                    // Rows collect in a local list and reach aList only on the UI thread, so the
                    // worker never touches the adapter's data.
                    final List<Shici> page = new ArrayList<>();
                    for(int i = 0; i < jsonArray.length(); i++){
                        shici = new Shici();
                        // Any row missing one of the fields below throws and discards the whole
                        // page.
                        jo = (JSONObject) jsonArray.get(i);

                        shici.setSeqNo(jo.getString("seqNo"));
                        shici.setTitle(jo.getString("title"));
                        shici.setZuozheName(jo.getString("zuozheName"));
                        shici.setChaodaiName(jo.getString("chaodaiName"));
                        shici.setGmtUpdate(jo.getString("gmtUpdate"));
                        shici.setNeirong(jo.getString("cdetail"));

                        // 将初始值放入集合中
                        page.add(shici);
                    }

                    // 更新行，在主UI线程中刷新页面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The rows join aList on the UI thread, just before the adapter hears.
                            aList.addAll(page);
                            LayoutInflater inflater = getLayoutInflater();
                            // Page 1 builds the adapter, adds an empty footer and hides the
                            // loading text; for page 2 on, the adapter already exists and is only
                            // notified.
                            if (pageNum == 1) {
                                // 初始页面第一次进入
                                adapter = new ShiciListStdAdapter(inflater,aList);

                                // The empty footer is attached before setAdapter, and the scroll
                                // listener later relies on a footer being present.
                                doFootView("");

                                // 完成主界面更新,拿到数据
                                txLoading.setVisibility(View.GONE);

                                // 诗词列表
                                listView.setAdapter(adapter);
                            }
                            else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                } catch (JSONException e) {
                    // Parse failures are only logged; nothing is posted, so the list keeps its
                    // earlier rows.
                    e.printStackTrace();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Both views are looked up once here and used later from the UI callback.
        this.listView = findViewById(R.id.newList);
        this.txLoading = findViewById(R.id.txLoading);
    }

    /**
     * 点击诗词列表明细
     */
    private void loadView(){
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ListView listView = (ListView)adapterView;
                // A footer position has no data behind it, so getItem yields null for the footer
                // row.
                final Shici shici = (Shici) listView.getAdapter().getItem(position);
                // 脚布没有对应的诗词
                if (shici == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(ShiciListActivity.this, SdetailActivity.class);

                intent.putExtra("seqNo", shici.getSeqNo());
                intent.putExtra("audioNo", shici.getAudioNo());
                ShiciListActivity.this.startActivity(intent);
            }
        });

        //将当前listview绑定自定义监听器
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is checked only when the list stops scrolling, not on every scroll event.
                if(scrollState == SCROLL_STATE_IDLE){
                    // 滚动到底部时,加载下一页数据
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // With numOfTotalPage 3, after page 3 has been requested the footer
                        // changes to "没有更多内容" instead of loading more.
                        if (pageNum == numOfTotalPage){
                            if(listView.getFooterViewsCount()>0){
                                listView.removeFooterView(footView);
                                doFootView("没有更多内容");
                            }
                        }
                        else{
                            // While a page is still loading, reaching the bottom again requests
                            // nothing.
                            if (mThread.isAlive())
                                return;
                            // The page number is bumped and written into mapParam on the UI thread
                            // before the new worker starts, so the worker reads the new value.
                            pageNum++;
                            doFootView("加载中...");

                            mapParam.put("p", String.valueOf(pageNum));

                            // 查询接口
                            mThread = new Thread(new MyUpdateThread());
                            mThread.start();
                        }
                    }
                    else if(view.getFirstVisiblePosition() == 0){
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });
    }


    /**
     * 设置标题样式【私有，内部调用】
     */
    private void initTop(){
        // 设置隶属颜色
        ContextUtils.getInstance(this).doSubjectColor(getWindow(),ContextUtils.getInstance(this).getSubjectColor());

        // The value is a colour resource id, resolved through getResources().getColor for the
        // title bar background.
        int colorTemp = ContextUtils.getInstance(this).getSubjectColor();
        View layout_titlebar = this.findViewById(R.id.layout_titlebar);
        layout_titlebar.setBackgroundColor(this.getResources().getColor(colorTemp));
    }

}
