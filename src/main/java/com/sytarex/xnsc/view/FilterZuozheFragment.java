/*
 * Shows two linked lists: the left one holds key/value entries read from the cached index JSON
 * ("chaodaiList"), and the right one holds ShiciPoet rows fetched page by page from curUrl for the
 * chosen left key. A tap on a left row highlights it, resets paging and starts a MyDataThread.
 * Scrolling the right list to its end fetches the next page until pageNum reaches numOfTotalPage.
 * A tap on a poet passes an intent to the activity if it implements InterfaceShiciFilterRefresh.
 * mapParam, pageNum, numOfTotalPage and aList are shared between the UI thread and the worker
 * threads.
 */
package com.sytarex.xnsc.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.ShiciSubjectAdapter;
import com.sytarex.xnsc.adapter.ShiciPoetNewAdapter;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.entity.ShiciPoet;
import com.sytarex.xnsc.ui.ShiciListActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterZuozheFragment  extends Fragment {
    LayoutInflater inflater;

    private ListView listViewLeft;
    private ListView listViewRight;

    /**
     * Left-list entries; the ShiciSubjectAdapter holds this same list.
     */
    List<InfoPair> fList=new ArrayList<>();
//    使用页码参数
    private int pageNum = 1;

//    上一次查询到的最大页数
    private int numOfPageNum = 1;
    /**
     * Page count last reported by the server; paging stops once pageNum equals it, so with no
     * report a single page is assumed.
     */
    private int numOfTotalPage = 1;

    /**
     * Only the newest worker is kept here; earlier ones are not stopped.
     */
    private Thread mThread;
    //    分页数据的参数
    private Map<String,String> mapParam=new HashMap<>();
    /**
     * Rebuilt on every doFootView call; removeFooterView only works on the instance currently
     * added.
     */
    private TextView footView;
    /**
     * Rows of the right list; the adapter holds this same list, so notifyDataSetChanged sees
     * appended pages. It is only changed on the UI thread.
     */
    private List<ShiciPoet> aList=new ArrayList<>();

    private ShiciPoetNewAdapter shiciPoetNewAdapter;

    private String curUrl="";

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multi_colu_filter, container, false);
        this.inflater=inflater;

        // Set before any worker starts, because each worker reads curUrl when it runs.
        curUrl=CommDictAction.apPoetQry;
        listViewRight = v.findViewById(R.id.lvZuozhe);

//初始化

        initCommon();
        // initCommon has already filled fList, so the first layout of the left list has its rows.
        ShiciSubjectAdapter listViewAdapter  = new ShiciSubjectAdapter(inflater, fList);
        listViewLeft = v.findViewById(R.id.lvChaodai);
        listViewLeft.setAdapter(listViewAdapter);

        listViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clear the old highlight before marking the tapped row.
                doStatus();
                view.setBackgroundResource(R.color.colorAccent);
                String objNo=fList.get(position).getKey();

                // mThread is set at the end of onCreateView, so this holds for every tap after the
                // view is built.
                if (mThread != null) {
                    // Only idNo and p are sent, and paging restarts at page 1.
                    pageNum = 1;
                    mapParam.clear();
                    mapParam.put("idNo",objNo);
                    mapParam.put("p", String.valueOf(pageNum));

                    aList.clear();
                    // The right list stays empty until page 1 arrives and sets a new adapter.
                    listViewRight.setAdapter(null);

                    mThread = new Thread(new MyDataThread());
                    mThread.start();
                }
            }
        });


        listViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The footer row sits past the poets and opens nothing.
                if (position >= aList.size()) {
                    return;
                }
                ShiciPoet shiciPoet=aList.get(position);
                String objNo=shiciPoet.getObjNo();
                String objName=shiciPoet.getObjName();

                // The intent is not started here; without the interface on the activity, the tap
                // does nothing.
                Intent intent =new Intent();
                intent.setClass(getActivity(), ShiciListActivity.class);
                intent.putExtra("idNo",objNo);
                intent.putExtra("idName",objName);
                intent.putExtra("idType","zz");
                if(getActivity() instanceof InterfaceShiciFilterRefresh){
                    ((InterfaceShiciFilterRefresh)getActivity()).refresh(intent);
                }
            }
        });

        listViewRight.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so this fires when the footer row is in view.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {

                        // Example: with numOfTotalPage 3 and pageNum 3, the footer text becomes
                        // "no more!" and no request is made.
                        if(pageNum==numOfTotalPage){
                            if(listViewRight.getFooterViewsCount()>0){
                                listViewRight.removeFooterView(footView);
                                doFootView("no more!");
                            }
                            return;
                        }
                        // The worker reads the page from mapParam, so p must be updated before it
                        // starts; idNo stays the same.
                        pageNum++;
                        doFootView("加载中...");

                        mapParam.put("p", String.valueOf(pageNum));

                        mThread = new Thread(new MyDataThread());
                        mThread.start();

                    } else {
                        view.getFirstVisiblePosition();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // The first load uses a fixed key before any tap.
        pageNum = 1;
        mapParam.clear();
        mapParam.put("idNo","lij4vq7xwoqk");
        mapParam.put("p", String.valueOf(pageNum));

        aList.clear();
        listViewRight.setAdapter(null);

        mThread = new Thread(new MyDataThread());
        mThread.start();

        // Posted so it runs after layout, when the first row view exists; with no rows getChildAt
        // returns null.
        listViewLeft.post(new Runnable() {
            @Override
            public void run() {
                View v=listViewLeft.getChildAt(0);
                if (v != null) {
                    v.setBackgroundResource(R.color.colorAccent);
                }
            }
        });

        return v;
    }

    /**
     * Only attached child views, the rows on screen, are reset to white.
     */
    private  void doStatus(){
        int count=listViewLeft.getChildCount();
        for(int i=0;i<count;i++){
            View v=listViewLeft.getChildAt(i);
            v.setBackgroundResource(R.color.colorWhite);
        }

    }

    public FilterZuozheFragment() {

    }

    private void initCommon(){
        String strJson=ContextUtils.getInstance(getContext()).getIndexJson();
        // With an empty string, fList keeps whatever it held.
        if("".equals(strJson)){
            return;
        }else{
            try {
                // Cleared first so a repeat call does not duplicate entries; a parse error midway
                // leaves the entries read so far.
                fList.clear();
                JSONObject root = new JSONObject(strJson);
                JSONArray jArray = root.getJSONArray("chaodaiList");

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = (JSONObject) jArray.get(i);
                    fList.add(new InfoPair(object.getString("objNo"),object.getString("objValue")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener returns false, so the touch is not consumed and the view handles it as
        // usual.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Replaces the footer with a centred TextView 150 px tall with 100 px bottom padding; null
     * text becomes empty.
     */
    private void doFootView(String footStr) {

        if (listViewRight.getFooterViewsCount() > 0) {
            listViewRight.removeFooterView(footView);
        }

        if (footStr == null) footStr = "";

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 150);

        footView = new TextView(this.getContext());

        footView.setLayoutParams(lp);
        footView.setText(footStr);
        footView.setPadding(0, 0, 0, 100);
        footView.setGravity(Gravity.CENTER);
        footView.setId(R.id.tvTitle);

        listViewRight.addFooterView(footView);

    }

    /**
     * Reads the shared mapParam and curUrl at request time. On the UI thread it appends the page's
     * poets to aList, which the adapter shares.
     */
    private class MyDataThread implements Runnable {

        MyDataThread() {
        }

        public void run() {
            // prepare gives this thread its own Looper. It is quit before loop at the end, so the
            // thread then ends.
            Looper.prepare();
            try {
                // Captured at request time so the UI step can compare it with the key that is
                // current on delivery.
                final String idNo = mapParam.get("idNo");
                // A blocking POST, which Android does not allow on the main thread.
                String strJson=CommuniAction.getHttpBackStrJson(curUrl, mapParam,CommDictAction.METHOD_POST);
                try {
                    JSONObject root = new JSONObject(strJson);
                    // A missing "dataList" throws JSONException, so nothing is added and the
                    // footer keeps its text.
                    JSONArray jArray = root.getJSONArray("dataList");
                    // Absent counts keep their old values; numOfTotalPage is written here and read
                    // by the scroll listener on the UI thread.
                    if (root.has("numOfPageNum")) {
                        numOfPageNum = root.getInt("numOfPageNum");
                    }
                    if (root.has("numOfTotalPage")) {
                        //查看是否还有加载数据
                        numOfTotalPage = root.getInt("numOfTotalPage");
                    }

                    ShiciPoet shiciPoet;
                    // Built off the UI thread and appended to aList only inside runOnUiThread.
                    final List<ShiciPoet> tmpList = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        shiciPoet=new ShiciPoet();
                        JSONObject object = (JSONObject) jArray.get(i);
                        shiciPoet.setObjNo(object.getString("objNo"));
                        shiciPoet.setObjName(object.getString("objName"));
                        shiciPoet.setCchaodai(object.getString("cchaodai"));

                        tmpList.add(shiciPoet);
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // A page for a dynasty no longer picked is dropped, and a first page
                            // replaces what an earlier tap on the same dynasty loaded.
                            if (!mapParam.get("idNo").equals(idNo)) {
                                return;
                            }
                            if (pageNum == 1) {
                                aList.clear();
                            }
                            aList.addAll(tmpList);
                            LayoutInflater layoutInflater= getActivity().getLayoutInflater();
                            // Page 1 gets a fresh adapter and footer; later pages only notify the
                            // existing adapter.
                            if (pageNum == 1) {
                                shiciPoetNewAdapter=new ShiciPoetNewAdapter(layoutInflater, aList);

                                // The footer is added before setAdapter, which older Android
                                // releases require.
                                doFootView("");
                                listViewRight.setAdapter(shiciPoetNewAdapter);
                            } else {
                                shiciPoetNewAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                } catch (JSONException e) {
                    // On bad JSON the list is left as it was.
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }
}
