/*
 * Shows a paged list of poets fetched by POST, filtered by the k extra from the host activity's
 * intent, by chips built from chaodaiList, or by codes that come back to onActivityResult. Every
 * load creates a MyDataThread, which copies mapParam, posts to curUrl, parses the rows and page
 * counts, then passes the rows to the UI thread. mThread always holds the newest load, and results
 * and failures from any other thread are dropped, so a filter change during a load shows only the
 * new results. pageNum is shared by the scroll listener, the result callback and loadFailed: 1
 * means replace the list and adapter, and a higher value means append. Tapping a row opens
 * PoetDetailActivity for that poet.
 */
package com.sytarex.xnsc.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.AutoWrapLayout;
import com.sytarex.xnsc.adapter.ShiciPoetAdapter;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.entity.ShiciPoet;
import com.sytarex.xnsc.ui.PoetDetailActivity;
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

public class ZuozheFragment extends Fragment {
    /**
     * Rows shown in the list: loads append to it, each filter change clears it, and onItemClick
     * indexes it by list position.
     */
    List<ShiciPoet> aList = new ArrayList<ShiciPoet>();
    List<InfoPair> bList = new ArrayList<InfoPair>();
    /**
     * Filled once from the cached index JSON; a chip's tag is its index here, and a tap sends that
     * entry's key as idNo.
     */
    List<InfoPair> chaodaiList=new ArrayList<InfoPair>();
    List<InfoPair> zimuList=new ArrayList<InfoPair>();
    ShiciPoetAdapter adapter ;
    /**
     * Parameters for the next load; each MyDataThread copies it when constructed, so later edits
     * never reach a request already created.
     */
    Map<String, String> mapParam = new HashMap<String, String>();
    /**
     * Set in initData during onCreateView, before any listener can fire, so the listeners' null
     * checks pass afterwards; the UI callbacks compare against it to drop stale results.
     */
    private Thread mThread=null;
    String curUrl="";
    private ListView listViewPoetFrag;
    TextView footView;
    AutoWrapLayout wrap_layout;
    /**
     * Page the list shows or is loading: 1 selects the replace path in the result callback, and
     * higher values select the append path.
     */
    private int pageNum =1 ;
    private int numOfPageNum=1 ;
    /**
     * Updated from each response that carries it; once pageNum reaches it, a scroll to the bottom
     * loads nothing more.
     */
    private int numOfTotalPage=1 ;
    private ArrayAdapter adapter1;
    private View.OnClickListener itemClickListener;
    private AutoWrapLayout.WrapAdapter adapterWrap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zuozhe_list, container, false);
        initView(rootView);
        wrap_layout= rootView.findViewById(R.id.wrap_layout);
        initData();
        itemClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the chip's position, set in onCreateTextView, so it indexes
                // chaodaiList directly.
                int idx=Integer.parseInt(view.getTag().toString());
                if(mThread != null){
                    pageNum=1;
                    // Clearing also drops k and zimuNo, so a chip filters by idNo alone, unlike
                    // onActivityResult, which keeps k.
                    mapParam.clear();
                    mapParam.put("idNo", chaodaiList.get(idx).getKey());
                    mapParam.put("p", String.valueOf(pageNum));
                    aList.clear();
                    // Detaching the adapter empties the view at once; the page-1 result installs a
                    // new adapter.
                    listViewPoetFrag.setAdapter(null);
                    // The older thread keeps running, but once mThread points here its results are
                    // dropped when they arrive.
                    mThread = new Thread(new MyDataThread());
                    mThread.start();
                }
            }
        };
        adapterWrap = new AutoWrapLayout.WrapAdapter() {
            @Override
            public int getItemCount() {
                //返回item的数目
                return chaodaiList.size();
            }

            @Override
            public TextView onCreateTextView(int position) {
                TextView tv= (TextView) getLayoutInflater().inflate(R.layout.item_wrap_tv,null);
                tv.setText(chaodaiList.get(position).getValue());
                tv.setTag(position);
                tv.setOnClickListener(itemClickListener);
                //初始化各个item的view
                return tv;
            }
        };
        wrap_layout.setAdapter(adapterWrap);

        return rootView;
    }

    private void initData(){
        // Runs inside onCreateView, so the host activity is attached; its k extra stays in every
        // request until a chip tap clears mapParam.
        Intent intent=getActivity().getIntent();
        mapParam.put("k", intent.getStringExtra("k"));
        mapParam.put("p", String.valueOf(pageNum));
        // Set once here; every later load reads this field when it runs.
        curUrl= CommDictAction.apPoetQry;
        mThread = new Thread(new MyDataThread());
        mThread.start();
    }

    private void initView(View rootView){
        listViewPoetFrag = rootView.findViewById(R.id.listViewPoetFrag);
        ContextUtils contextUtils=ContextUtils.getInstance(getContext());
        String indexJson=contextUtils.getIndexJson();
        // An empty string skips parsing; a parse error stops the loops where it happened and keeps
        // whatever entries were already added.
        if(!"".equals(indexJson) ){
            try {
                JSONObject jsonObject = new JSONObject(indexJson);
                // zimuList entries use the same string as both key and value.
                JSONArray dataArray = jsonObject.getJSONArray("zimuList");
                String obj;
                for (int i = 0; i < dataArray.length(); i++) {
                    obj=dataArray.getString(i);
                    zimuList.add(new InfoPair(obj,obj));
                }

                // The chaodaiList entries map objNo to the objValue that each chip shows.
                jsonObject = new JSONObject(indexJson);
                dataArray = jsonObject.getJSONArray("chaodaiList");
                JSONObject obj1;
                for (int i = 0; i < dataArray.length(); i++) {
                    obj1=(JSONObject)dataArray.get(i);

                    chaodaiList.add(new InfoPair(obj1.getString("objNo"),
                            obj1.getString("objValue")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        listViewPoetFrag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions map straight into aList because the footer comes after every row.
                String idNo = aList.get(position).getObjNo( );
                Intent intent = new Intent( );
                intent.setClass( getActivity(), PoetDetailActivity.class );
                intent.putExtra("idNo", idNo );
                intent.putExtra("audioNo", "" );
                startActivity(intent);
            }
        });
        listViewPoetFrag.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Acts only when scrolling stops and the last entry, footer included in getCount,
                // is visible.
                if( scrollState == SCROLL_STATE_IDLE){
                    //到了最底部的item
                    if(absListView.getLastVisiblePosition() == (absListView.getCount()-1) ){
                        // Example: with numOfTotalPage 3, reaching the bottom on page 3 swaps the
                        // footer for the end text, while on page 1 with no load running it asks
                        // for page 2 and shows the loading text.
                        if(pageNum >=numOfTotalPage){
                            if(listViewPoetFrag.getFooterViewsCount()>0){
                                listViewPoetFrag.removeFooterView(footView);
                                doFootView("no more!");
                            }
                        }else if(!mThread.isAlive()){
                            // pageNum is raised before the request, because the worker checks it
                            // to choose between the first-page and append paths. While a load
                            // runs, no further page is asked.
                            pageNum++;
                            doFootView("加载中...");
                            mapParam.put("p", String.valueOf(pageNum));
                            mThread = new Thread(new MyDataThread());
                            mThread.start();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void doFootView(String txt){
        // The footer is rebuilt as a new TextView on every call, so the old one is removed first
        // to keep just one.
        if(listViewPoetFrag.getFooterViewsCount()>0){
            listViewPoetFrag.removeFooterView(footView);
        }
        if(txt==null){
            txt="";
        }
        // Sizes are in pixels: 150 high with 100 as bottom padding, so the text is centred in the
        // 50 above it.
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150);
        footView=new TextView(getContext());
        footView.setLayoutParams(p);
        footView.setText(txt);
        footView.setPadding(0, 0, 0, 100);//底部留100
        footView.setGravity(Gravity.CENTER);
        footView.setId(R.id.tvTitle);//加载中 ID
        // The footer is no item: a tap on it reaches no onItemClick.
        listViewPoetFrag.addFooterView(footView, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 11 filters by chaodaiNo and clears zimuNo, and code 12 does the reverse; both keep
        // k, restart at page 1 and empty the list before the new load.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick brings no data and changes nothing.
        if(requestCode==11 && data != null){
            String chaodaiNo= data.getStringExtra("chaodaiNo");
            if(mThread != null){
                pageNum=1;
                mapParam.put("idNo", chaodaiNo);
                mapParam.put("zimuNo", null);
                mapParam.put("p", String.valueOf(pageNum));
                aList.clear();
                listViewPoetFrag.setAdapter(null);
                mThread = new Thread(new MyDataThread());
                mThread.start();
            }
        }else if(requestCode==12 && data != null){
            String zimuNo= data.getStringExtra("zimuNo");
            if(mThread != null){
                pageNum=1;
                mapParam.put("idNo", null);
                mapParam.put("zimuNo", zimuNo);
                mapParam.put("p", String.valueOf(pageNum));
                aList.clear();
                listViewPoetFrag.setAdapter(null);
                mThread = new Thread(new MyDataThread());
                mThread.start();
            }
        }
    }
    /**
     * One instance per load; its run does no view work itself and hands all of it to runOnUiThread
     * or loadFailed.
     */
    private class MyDataThread implements Runnable {
        // Copied on the UI thread as the load starts, so a later tap can't change the request.
        private final Map<String, String> param = new HashMap<String, String>(mapParam);

        @Override
        public void run() {
            // Gives this worker thread a Looper, quit before Looper.loop() at the end of run().
            Looper.prepare();
            final Thread self = Thread.currentThread();
            try {
                // Blocks this worker thread on the POST; an exception here goes to the outer catch
                // and then to loadFailed.
                String postResult = CommuniAction.getHttpBackStrJson(curUrl, param , CommDictAction.METHOD_POST);
                JSONObject jsonObject = null;
                JSONArray jsonArray;
                try {
                    jsonObject = new JSONObject(postResult);
                    jsonArray = jsonObject.getJSONArray("dataList");
                    // Page counts keep their previous values when the response omits them.
                    if(jsonObject.has("numOfPageNum")){
                        numOfPageNum= jsonObject.getInt("numOfPageNum");
                    }
                    if(jsonObject.has("numOfTotalPage")){
                        numOfTotalPage= jsonObject.getInt("numOfTotalPage");
                    }
                    // Rows are collected on this thread and added to aList only on the UI thread,
                    // where the adapter reads it.
                    final List<ShiciPoet> rows = new ArrayList<ShiciPoet>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ShiciPoet shiciPoet = new ShiciPoet();
                        jsonObject = (JSONObject) jsonArray.get(i);
                        shiciPoet.setObjNo(jsonObject.getString("objNo"));
                        shiciPoet.setObjName(jsonObject.getString("objName"));
                        shiciPoet.setCchaodai(jsonObject.getString("cchaodai"));
                        rows.add(shiciPoet);
                    }
                    // Parsed again from the raw string because jsonObject now holds the last row.
                    jsonObject = new JSONObject(postResult);
                    jsonArray = jsonObject.getJSONArray("chaodaiList");
                    // bList is replaced on every response, while aList keeps growing across pages
                    // (on the UI thread, below) until a new filter clears it.
                    bList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = (JSONObject) jsonArray.get(i);
                        bList.add(new InfoPair (jsonObject.getString("objNo"), jsonObject.getString("objValue") ) );
                    }

                    // If the fragment is detached, getActivity() is null and this call throws; the
                    // outer catch hands that to loadFailed, which returns because the activity is
                    // gone.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A load replaced by a newer one, or one that ends after the screen
                            // has gone, shows nothing.
                            if(self != mThread || getActivity() == null){
                                return;
                            }
                            aList.addAll(rows);
                            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                            // pageNum is read when the callback runs; since this thread is still
                            // mThread, that is the page it asked for. Page 1 adds an empty footer,
                            // which the end-of-list check needs before it can show its text.
                            if(pageNum ==1){
                                adapter = new ShiciPoetAdapter(layoutInflater, aList);

                                doFootView("");
                                listViewPoetFrag.setAdapter(adapter);
                            }else{
                                // Later pages append to aList and refresh the adapter built on
                                // page 1.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing field ends here.
                    loadFailed(self);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Network errors and other exceptions end here; loadFailed still checks that this
                // thread is current.
                loadFailed(self);
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /**
     * A failed load takes back its page and says so in the footer, so the next scroll to the
     * bottom asks for that page again.
     */
    private void loadFailed(final Thread self){
        // Posted to the list view, so the rollback and the footer change run on the UI thread,
        // where mThread and pageNum are checked.
        listViewPoetFrag.post(new Runnable() {
            @Override
            public void run() {
                if(self != mThread || getActivity() == null){
                    return;
                }
                // Example: a failed page-3 load drops pageNum back to 2, so the next bottom scroll
                // asks for page 3 again; page 1 stays at 1.
                if(pageNum > 1){
                    pageNum--;
                }
                doFootView(getString(R.string.tipNoNet2));
            }
        });
    }
}
