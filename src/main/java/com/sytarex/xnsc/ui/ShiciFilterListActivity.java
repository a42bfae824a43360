/*
 * Shows a paged list of poems fetched by HTTP POST and narrowed by four filter buttons, whose
 * dropdown panels are fragments placed in a top container. Each request runs on a new worker
 * thread held in mThread. The worker parses the JSON reply into Shici objects and hands them to
 * the UI thread, which appends them to the shared shiciList and either builds or notifies the
 * adapter. Scrolling to the bottom while idle raises pageNum and requests the next page until
 * numOfTotalPage is reached. A new filter arrives through refresh, which resets the page and list,
 * marks the matching button and starts a fresh request. Button states (11, 12, 21, 22) live in a
 * FilterButtonUnit and are redrawn by doButtonState after each change.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.ShiciListStdAdapter;
import com.sytarex.xnsc.entity.FilterButtonInfo;
import com.sytarex.xnsc.entity.FilterButtonUnit;
import com.sytarex.xnsc.entity.Shici;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.Component;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;
import com.sytarex.xnsc.util.StringUtil;
import com.sytarex.xnsc.view.FilterMoreFragment;
import com.sytarex.xnsc.view.FilterSingleRowFragment;
import com.sytarex.xnsc.view.FilterSubjectFragment;
import com.sytarex.xnsc.view.FilterZuozheFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诗词筛选列表
 */

public class ShiciFilterListActivity extends AppCompatActivity implements InterfaceShiciFilterRefresh {

    /**
     * Click ids that key each button in filterButtonUnit and choose which fragment popFilter
     * shows; refresh maps a reply idType onto one of them, for example "cd" onto CLICK_ID_CHAODAI.
     */
    public static String CLICK_ID_CHAODAI="101";
    public static String CLICK_ID_ZUOZHE="102";
    public static String CLICK_ID_SUBJECT="103";
    public static String CLICK_ID_TYPE="104";
    /**
     * Holds each filter button's state and view, keyed by click id; every state change in this
     * class is followed by doButtonState to redraw the buttons.
     */
    private FilterButtonUnit filterButtonUnit;
    private FragmentManager fragmentManager;

    private FilterSingleRowFragment filterSingleRowFragment;
    private FilterZuozheFragment filterZuozheFragment;
    private FilterSubjectFragment filterSubjectFragment;
    private FilterMoreFragment filterMoreFragment;


    private TextView txLoading;
    private TextView footView;
    private Button btnChaodai,btnZuozhe,btnSubject,btnType;
    private ListView listView;
    /**
     * Read and written only on the UI thread. The page-1 adapter is built around this same
     * instance, so later pages are appended here rather than copied into a new list.
     */
    private List<Shici> shiciList=new ArrayList<Shici>();
    private LinearLayout llTop1;
    private LinearLayout lltop11;
    private ShiciListStdAdapter adapter;
    /**
     * The latest worker. The UI callback compares itself against it to drop stale pages, and the
     * scroll listener starts no other request while it is alive.
     */
    private Thread mThread;
    /**
     * Parameters read by each worker: idNo and idType pick the filter and p picks the page. The
     * scroll listener changes only p, while refresh clears the map and fills all three again.
     */
    private Map<String, String> mapParam=new HashMap<>();
    private String url="";
    /**
     * Page last requested, starting at 1. It rises only in the scroll listener and is reset to 1
     * by refresh; the UI callback reads it to tell the first page from later ones.
     */
    private int pageNum=1;
    /**
     * Page count from the latest reply; it keeps its old value when a reply has no numOfTotalPage
     * key.
     */
    private int numOfTotalPage=1;
    private TextView txNoRecord;
    /**
     * Click id of the button whose panel was last opened or closed, so that a tap on the list
     * while the panel shows can close that same button.
     */
    private String curClickIdNoAboutPop="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView. The support action bar is also hidden below, leaving
        // only the layout's own title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shici_filter_list);


        ActionBar actionBar= getSupportActionBar();
        if(actionBar!=null)
            actionBar.hide();
        // Order matters: initButtonNew needs both filterButtonUnit from initData and the button
        // views from initView. initWebData comes last because its UI callback uses listView,
        // txLoading and the footer.
        initTop();
        initData();
        initView();
        initButtonNew();
        initWebData();
    }

    private void initButtonNew(){
        // The dynasty button starts in state 12 with a preset choice shown, and the other three
        // start in state 22 with nothing chosen.
        filterButtonUnit.addButton(new FilterButtonInfo(12,
                ShiciFilterListActivity.CLICK_ID_CHAODAI,btnChaodai,"朝代","唐代"));
        filterButtonUnit.addButton(new FilterButtonInfo(22,
                ShiciFilterListActivity.CLICK_ID_ZUOZHE,btnZuozhe,"作者",null));
        filterButtonUnit.addButton(new FilterButtonInfo(22,
                ShiciFilterListActivity.CLICK_ID_SUBJECT,btnSubject,"主题",null));
        filterButtonUnit.addButton(new FilterButtonInfo(22,
                ShiciFilterListActivity.CLICK_ID_TYPE,btnType,"类型",null));
        filterButtonUnit.doButtonState(this);
    }
    private void initData(){
        filterButtonUnit=new FilterButtonUnit();
        fragmentManager= getSupportFragmentManager();
        // One instance of each panel fragment is created here and reused by every popFilter call.
        filterSingleRowFragment=new FilterSingleRowFragment();
        filterZuozheFragment=new FilterZuozheFragment();
        filterSubjectFragment=new FilterSubjectFragment();
        filterMoreFragment=new FilterMoreFragment();
    }
    private void initWebData(){
        // The first load requests page 1 with a fixed dynasty filter (idType "cd"); its reply is
        // handled by MyUpdateThread like every later page.
        mapParam=new HashMap<>();
        mapParam.put("idNo","ntmt730a3bz3");
        mapParam.put("idType","cd");
        mapParam.put("p",String.valueOf(pageNum));
        url=CommDictAction.apPoemZonghe;
        mThread=new Thread(new MyUpdateThread());
        mThread.start();
    }
    private class MyUpdateThread implements Runnable{
        @Override
        public void run() {
            // Prepares a Looper on this worker thread so that code it calls which needs one can
            // run here. The looper is quit before Looper.loop() at the end, so the thread
            // then ends.
            Looper.prepare();
            // Captured so that the UI callback can tell whether this worker is still the current
            // mThread.
            final Thread self=Thread.currentThread();
            try {
                // A failure of the HTTP call lands in the outer catch and shows the no-network
                // message. A reply that is not valid JSON, lacks dataList, or has an item without
                // seqNo, title, cdetail or zuozheNo throws JSONException and shows the no-service
                // message instead; in both cases no page is added.
                String jsonStr= CommuniAction.getHttpBackStrJson(url,mapParam, CommDictAction.METHOD_POST);
                try {
                    JSONObject jsonObject=new JSONObject(jsonStr);
                    JSONArray jsonArray=jsonObject.getJSONArray("dataList");
                    if(jsonObject.has("numOfTotalPage"))
                        numOfTotalPage=jsonObject.getInt("numOfTotalPage");
                    final List<Shici> page=new ArrayList<Shici>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Shici shici=new Shici();
                        JSONObject jo= (JSONObject) jsonArray.get(i);
                        shici.setSeqNo(jo.getString("seqNo"));
                        shici.setTitle(jo.getString("title"));
                        // Author and dynasty names are optional and default to an empty string;
                        // the other four fields are required.
                        shici.setZuozheName(jo.has("zuozheName")?jo.getString("zuozheName"):"");
                        shici.setChaodaiName(jo.has("chaodaiName")?jo.getString("chaodaiName"):"");
                        shici.setNeirong(jo.getString("cdetail"));
                        shici.setZuozheNo(jo.getString("zuozheNo"));
                        page.add(shici);
                    }

                    // The list, footer and adapter are touched only from the UI thread. The worker
                    // just fills page, which is appended to shiciList there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A page for a filter that a newer pick has replaced is dropped.
                            if(self!=mThread)
                                return;
                            shiciList.addAll(page);
                            LayoutInflater inflater=getLayoutInflater();
                            // The list is empty after the append only when nothing has been loaded
                            // for the current filter, because refresh clears it. In that case the
                            // footer is removed and the no-record text is shown.
                            if(shiciList.size()==0){
                                if(listView.getFooterViewsCount()>0)
                                    listView.removeFooterView(footView);
                                txNoRecord.setVisibility(View.VISIBLE);
                            }else{
                                // Page 1 builds the adapter around the shared shiciList. Later
                                // pages have just been appended to that same list, so notifying the
                                // adapter is enough.
                                if(pageNum==1){
                                    // Page 1 of each filter builds and sets a new adapter. The
                                    // footer is added first, so the ListView wraps this adapter
                                    // together with it.
                                    adapter=new ShiciListStdAdapter(inflater,shiciList);
                                    doFootView("没有更多内容");
                                    txLoading.setVisibility(View.GONE);
                                    listView.setAdapter(adapter);
                                }else{
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Both error paths show a dialog whose button kills the whole app process, not
                    // only this screen.
                    Component.showError(ShiciFilterListActivity.this,
                            getResources().getString(R.string.tipNoService), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                }

            } catch (Exception e) {
                Component.showError(ShiciFilterListActivity.this,
                        getResources().getString(R.string.tipNoNet2), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }
    /**
     * Replaces the list footer with a new centred text row 250 pixels tall. footView always holds
     * the latest footer, and every removeFooterView call relies on that.
     */
    private void doFootView(String content){
        //增加尾项
        //检查尾项数量 删除旧尾项
        if(listView.getFooterViewsCount()>0)
            listView.removeFooterView(footView);
        //增加新尾项
        AbsListView.LayoutParams flp=new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,250);
        footView=new  TextView(this);
        footView.setLayoutParams(flp);
        footView.setText(content);
        footView.setGravity(Gravity.CENTER);
        footView.setId(R.id.tvTitle);
        footView.setTextColor(ContextCompat.getColor(this,R.color.colorBlack));
        listView.addFooterView(footView);
    }
    private void initView(){
        listView= findViewById(R.id.newList);
        txLoading= findViewById(R.id.txLoading);
        btnChaodai = findViewById(R.id.btnChaodai);
        btnZuozhe = findViewById(R.id.btnZuozhe);
        btnSubject = findViewById(R.id.btnSubject);
        btnType = findViewById(R.id.btnType);
        llTop1=findViewById(R.id.llTop1);
        lltop11 =findViewById(R.id.lltop11);
        txNoRecord=findViewById(R.id.txNoRecord);
        findViewById(R.id.btnChaodai).setOnClickListener(listener);
        findViewById(R.id.btnZuozhe).setOnClickListener(listener);
        findViewById(R.id.btnSubject).setOnClickListener(listener);
        findViewById(R.id.btnType).setOnClickListener(listener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a filter panel is open, a tap on the list only closes that panel through
                // the button recorded in curClickIdNoAboutPop, and opens nothing.
                if(llTop1.getVisibility()==View.VISIBLE){
                    doFilterOtherClick(curClickIdNoAboutPop);
                }else{
                    // Reads through the ListView's own adapter, not the field, so positions count
                    // the footer row as well.
                    Shici shici=(Shici)listView.getAdapter().getItem(position);
                    // The footer row has no poem.
                    if(shici==null)
                        return;
                    Intent i = new Intent();
                    i.setClass(ShiciFilterListActivity.this, SdetailActivity.class);
                    i.putExtra("seqNo", shici.getSeqNo());
                    i.putExtra("audioNo", shici.getAudioNo());
                    startActivity(i);
                }
            }
        });
        // Loads the next page only when scrolling stops with the last row in view; getCount
        // includes the footer. At the last page it only swaps in the end footer. For example, with
        // numOfTotalPage 3, reaching the bottom on pages 1 and 2 requests p=2 and p=3, and on page
        // 3 requests nothing.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //视图停止滚动且已到底部时请求下一页数据
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (view.getLastVisiblePosition()==view.getCount()-1)){
                    //已到最后一页则不再请求
                    if(pageNum==numOfTotalPage){
                        //替换尾项
                        if(listView.getFooterViewsCount()>0) {
                            listView.removeFooterView(footView);
                            doFootView("没有更多内容");
                        }
                        return;
                    }
                    // While a page is still loading, reaching the bottom again requests nothing.
                    if(mThread.isAlive())
                        return;
                    // Raised before the thread starts, so the UI callback sees a pageNum above 1
                    // and only notifies the adapter.
                    pageNum++;

                    //增加尾项
                    doFootView("加载中...");
                    mapParam.put("p",String.valueOf(pageNum));
                    //网络调用-数据 生成适配器
                    mThread=new Thread(new MyUpdateThread());
                    mThread.start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    /**
     * 其它界面筛选的条件刷新此界面
     */
    @Override
    public void refresh(Intent data) {
        // Empties the shown list at once, before any request. Old rows therefore vanish even when
        // idType is missing or unknown and the method returns without loading anything.
        txNoRecord.setVisibility(View.GONE);
        pageNum=1;
        mapParam.clear();
        shiciList.clear();
        if(adapter!=null)
            adapter.notifyDataSetChanged();

        String idNo=data.getStringExtra("idNo");
        String idName=data.getStringExtra("idName");
        String idType=data.getStringExtra("idType");
        if(StringUtil.isEmpty(idType))
            return;
        // Maps the type to a button: "cd" is dynasty, "zz" author, "lx" or "st" type, and "fg"
        // subject. Any other value yields an empty id, and the method returns.
        String clickId=(idType.equals("cd"))?CLICK_ID_CHAODAI:
                (idType.equals("zz"))?CLICK_ID_ZUOZHE:
                        (idType.equals("lx")||idType.equals("st"))?CLICK_ID_TYPE:
                                (idType.equals("fg"))?CLICK_ID_SUBJECT:"";
        if(StringUtil.isEmpty(clickId))
            return;
        // Shows idName on the matching button and closes the open panel before the request starts.
        doFilterChange(clickId,idName);
        mapParam.put("idNo",idNo);
        mapParam.put("idType",idType);
        mapParam.put("p",String.valueOf(pageNum));
        url=CommDictAction.apPoemZonghe;
        // Replacing mThread makes any still-running worker's page be dropped by its UI callback
        // when it arrives.
        mThread=new Thread(new MyUpdateThread());
        mThread.start();

    }
    /**
     * Here idNo is a click id. The chosen button gets state 12 with the picked name shown; the
     * unit then updates its other buttons, all buttons are redrawn, and the panel is closed.
     */
    private void doFilterChange(String idNo,String filterName){
        FilterButtonInfo temButton=filterButtonUnit.getFilterButton(idNo);
        temButton.setSelectedShow(filterName);
        temButton.setStateParam(12);
        filterButtonUnit.updateOtherParamIfSelected(idNo);
        filterButtonUnit.doButtonState(this);
        closeFilter();
    }
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the four filter buttons use this listener, so one of the four ids always
            // matches for them.
            String idNo=(v.getId()==R.id.btnChaodai)?CLICK_ID_CHAODAI:
                    (v.getId()==R.id.btnZuozhe)?CLICK_ID_ZUOZHE:
                            (v.getId()==R.id.btnSubject)?CLICK_ID_SUBJECT:
                                    (v.getId()==R.id.btnType)?CLICK_ID_TYPE:"";
            doFilterClick(idNo);
        }
    };
    //非下拉类操作
    private void doFilterOtherClick(String idNo){
        // Closes the given button's panel without choosing a value: open state 11 returns to 12
        // and 21 returns to 22, while any other state is left as it is.
        FilterButtonInfo temButton=filterButtonUnit.getFilterButton(idNo);
        if(temButton.getStateParam()==11)
            temButton.setStateParam(12);
        else if(temButton.getStateParam()==21)
            temButton.setStateParam(22);
        filterButtonUnit.updateOtherParamIfClick(idNo);
        filterButtonUnit.doButtonState(this);
        closeFilter();

    }
    /**
     * Toggles a button. A closed state (12 or 22) becomes its open partner (11 or 21) and shows
     * the panel, and an open state goes back and hides it. The id is recorded even when the state
     * matched none of the four.
     */
    private void doFilterClick(String idNo){
        FilterButtonInfo temButton=filterButtonUnit.getFilterButton(idNo);
        if(temButton.getStateParam()==12){
            temButton.setStateParam(11);
            filterButtonUnit.updateOtherParamIfClick(idNo);
            filterButtonUnit.doButtonState(this);
            popFilter(temButton);
        }
        else if(temButton.getStateParam()==22){
            temButton.setStateParam(21);
            filterButtonUnit.updateOtherParamIfClick(idNo);
            filterButtonUnit.doButtonState(this);
            popFilter(temButton);
        }
        else if(temButton.getStateParam()==11){
            temButton.setStateParam(12);
            filterButtonUnit.updateOtherParamIfClick(idNo);
            filterButtonUnit.doButtonState(this);
            closeFilter();
        }
        else if(temButton.getStateParam()==21){
            temButton.setStateParam(22);
            filterButtonUnit.updateOtherParamIfClick(idNo);
            filterButtonUnit.doButtonState(this);
            closeFilter();
        }
        curClickIdNoAboutPop=idNo;
    }
    /**
     * Shows both top containers and swaps the button's fragment into llTop1. The FragmentManager
     * applies the commit asynchronously.
     */
    private void popFilter(FilterButtonInfo filterButtonInfo){
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

        llTop1.setVisibility(View.VISIBLE);
        lltop11.setVisibility(View.VISIBLE);
        if(filterButtonInfo.getIdNo().equals(CLICK_ID_CHAODAI)){
            fragmentTransaction.replace(R.id.llTop1,filterSingleRowFragment);
        }else if(filterButtonInfo.getIdNo().equals(CLICK_ID_ZUOZHE)){
            fragmentTransaction.replace(R.id.llTop1,filterZuozheFragment);
        }else if(filterButtonInfo.getIdNo().equals(CLICK_ID_SUBJECT)){
            fragmentTransaction.replace(R.id.llTop1,filterSubjectFragment);
        }else if(filterButtonInfo.getIdNo().equals(CLICK_ID_TYPE)){
            fragmentTransaction.replace(R.id.llTop1,filterMoreFragment);
        }
        fragmentTransaction.commit();
    }
    /**
     * Only hides the containers; the last fragment stays in llTop1 until popFilter replaces it.
     */
    private void closeFilter(){
        llTop1.setVisibility(View.GONE);
        lltop11.setVisibility(View.GONE);
    }

    private void initTop(){
        ImageView btnBack=findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShiciFilterListActivity.this.finish();
            }
        });
        TextView tvTitle=findViewById(R.id.tvTitle);
        tvTitle.setText("诗词筛选");
        // getSubjectColor returns a colour resource id. It is passed with the window to
        // doSubjectColor, then resolved with ContextCompat.getColor for the title bar background.
        ContextUtils contextUtils = ContextUtils.getInstance(this);
        contextUtils.doSubjectColor(this.getWindow(), contextUtils.getSubjectColor());
        //设置背景色
        int colorId = contextUtils.getSubjectColor();
        //区块设置背景色
        findViewById(R.id.layout_titlebar).setBackgroundColor(ContextCompat.getColor(this, colorId));
    }

}
