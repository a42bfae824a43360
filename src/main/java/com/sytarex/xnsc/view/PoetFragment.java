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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.ShiciPoetAdapter;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.entity.ShiciPoet;
import com.sytarex.xnsc.ui.ShiciListActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诗人阅读
 */
public class PoetFragment extends Fragment {

    /**
     * Filled by initView; it must exist before any listener reads it.
     */
    private ListView listViewPoetFrag;  // 诗人列表
    private Button btnQry; // 查询按钮
    List<ShiciPoet> aList = new ArrayList<>();  // 诗人数据列表
    ShiciPoetAdapter adapter = null;  // 定义适配器
    List<InfoPair> bList = new ArrayList<>();  // 查询条件查询列表数据
    List<InfoPair> zimuList = new ArrayList<>();  // 查询条件查询列表数据
    private Thread mThread;  // 线程

    Map<String, String> mapParam = new HashMap<>();
    // 后台服务器的URL，格式http://hostname:port/servlet链接 + 具体Action链接
    String curUrl = "";

    /**
     * Starts at 1. The UI callback in MyDataThread treats page 1 as a fresh list and builds a new
     * adapter; any other page only refreshes the existing one.
     */
    private int pageNum = 1;  // 查询分页的当前页数
    private int numOfPageNum = 1;  // 设置查询出来的分页页面的条数
    /**
     * Taken from the server reply. Scrolling stops requesting pages once pageNum reaches it. Before
     * the first reply it is 1, so page 1 counts as the last page.
     */
    private int numOfTotalPage = 1;  // 查询数据一共可以分的页数
    TextView footView;

    private ArrayAdapter adapter1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initView runs first so the list and its listeners exist before the first fetch posts
        // results back.
        View root = inflater.inflate(R.layout.fragment_poet_list, container, false);
        initView(root);
        initData();
        return root;
    }


    /**
     * The first query takes keyword "k" from the hosting activity's intent and starts at page 1.
     */
    private void initData() {
        Intent intent = getActivity().getIntent();
        mapParam.put("k", intent.getStringExtra("k"));
        mapParam.put("p", String.valueOf(pageNum));

        // 形成查询的URL链接
        curUrl = CommDictAction.apPoetQry;
        // The network call runs off the main thread. Rows are appended to aList and shown on the UI
        // thread.
        mThread = new Thread(new MyDataThread());
        mThread.start();
    }

    private void initView(final View root) {
        listViewPoetFrag = root.findViewById(R.id.listViewPoetFrag);
        btnQry = root.findViewById(R.id.btnQry);

        String indexJson = ContextUtils.getInstance(getContext()).getIndexJson();
        // An empty index string skips the letter list. A parse failure leaves zimuList empty or
        // partly filled.
        if (!"".equals(indexJson)) {
            // 字母
            try {
                JSONObject obj = new JSONObject(indexJson);
                JSONArray dataArray = obj.getJSONArray("zimuList");
                for (int i=0; i<dataArray.length();i++) {
                    String temp = dataArray.getString(i);
                    // Each letter is used as both key and value.
                    zimuList.add(new InfoPair(temp, temp));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 查询按钮单击事件
        btnQry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mThread is only non-null after initData has started the first fetch.
                if (null != mThread) {
                    pageNum = 1;
                    // A new search drops every earlier parameter, including the dynasty or letter
                    // filters set in onActivityResult.
                    mapParam.clear();

                    // 获取搜索文本内容
                    mapParam.put("k", ((EditText) root.findViewById(R.id.edKey)).getText().toString());
                    mapParam.put("p", String.valueOf(pageNum));

                    aList.clear();
                    // Old rows are cleared and the adapter is detached, so the page-1 reply builds
                    // a new adapter over an empty list.
                    listViewPoetFrag.setAdapter(null);
                    mThread = new Thread(new MyDataThread());
                    mThread.start();
                }
            }
        });

        // 列表项选项单击事件
        listViewPoetFrag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 以下代码实现的是将诗人信息，传递给诗人诗词列表,查看该诗人所有诗词
                ShiciPoet shiciPoet = aList.get(position);
                String poetNo = shiciPoet.getObjNo();
                Intent intent = new Intent(getActivity(), ShiciListActivity.class);
                intent.putExtra("poetNo", poetNo);
                intent.putExtra("poetName", shiciPoet.getObjName());
                intent.putExtra("id", CommDictAction.menuPoet);
                // The intent is handed on only when the host activity implements
                // InterfaceShiciFilter. Otherwise a click does nothing.
                if (getActivity() instanceof InterfaceShiciFilter) {
                    ((InterfaceShiciFilter) getActivity()).toList(intent);
                }
            }
        });
        // 加载更多监听器
        listViewPoetFrag.setOnScrollListener(new AbsListView.OnScrollListener() {
            //滚动状态改变时被调用
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 手指离开屏幕时，且滚到最底部时才自动加载
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 1，判断是否滚到底部,如果相等表示滚到底部了，listView最后item就初始化完成
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // On the last page no request is made. An existing footer is replaced with
                        // "no more!".
                        if (pageNum >= numOfTotalPage) {
                            if (listViewPoetFrag.getFooterViewsCount() > 0) {
                                listViewPoetFrag.removeFooterView(footView);
                                doFootView("no more!");
                            }
                            return;
                        }
                        // While a load runs, no further page is asked.
                        if (mThread.isAlive()) {
                            return;
                        }
                        // 加载更多功能的代码
                        // 页数+1
                        pageNum++;
                        doFootView("加载中...");
                        mapParam.put("p", String.valueOf(pageNum));
                        mThread = new Thread(new MyDataThread());
                        mThread.start();
                    } else {
                        //获取第一个可见的View的位置
                        view.getFirstVisiblePosition();
                    }
                }

            }

            //滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }


    /**
     * Keeps at most one footer: any existing one is removed before a new TextView is added. A null
     * text becomes "".
     */
    private void doFootView(String footerInfo) {
        // 底部加载区域
        if (listViewPoetFrag.getFooterViewsCount() > 0) {
            listViewPoetFrag.removeFooterView(footView);
        }
        if (footerInfo == null) {
            footerInfo = "";
        }
        // 底部加载区域的行
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 150);
        footView = new TextView(getContext());
        footView.setLayoutParams(layoutParams);
        footView.setText(footerInfo);
        footView.setPadding(0, 0, 0, 100);
        footView.setGravity(Gravity.CENTER);
        footView.setId(R.id.tvTitle);
        // The footer is no item: a tap on it reaches no onItemClick.
        listViewPoetFrag.addFooterView(footView, null, false);
    }

    /**
     * Fetches one page using mapParam as it was at the start. It then updates the paging counts,
     * rebuilds bList from "chaodaiList", and on the UI thread appends its rows to aList and
     * refreshes the list.
     */
    private class MyDataThread implements Runnable {
        // Copied on the UI thread as the load starts, so a later tap can't change the request.
        private final Map<String, String> param = new HashMap<>(mapParam);

        @Override
        public void run() {
            // Gives this worker thread its own message queue, quit before loop() at the end.
            Looper.prepare();
            final Thread self = Thread.currentThread();
            try {
                String getDataStr = CommuniAction.getHttpBackStrJson(
                        curUrl, param, CommDictAction.METHOD_POST);
                try {
                    JSONObject jsonObj = new JSONObject(getDataStr);
                    JSONArray jsonArr = jsonObj.getJSONArray("dataList");
                    // 设置一些分页信息
                    if (jsonObj.has("numOfPageNum")) {
                        numOfPageNum = jsonObj.getInt("numOfPageNum");
                    }
                    if (jsonObj.has("numOfTotalPage")) {
                        numOfTotalPage = jsonObj.getInt("numOfTotalPage");
                    }

                    // Rows are appended on the UI thread, so successive pages accumulate in aList.
                    final List<ShiciPoet> rows = new ArrayList<>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        // 获取诗人信息
                        ShiciPoet shiciPoet = new ShiciPoet();
                        JSONObject a = (JSONObject) jsonArr.get(i);
                        shiciPoet.setObjNo(a.getString("objNo"));
                        shiciPoet.setObjName(a.getString("objName"));
                        shiciPoet.setCchaodai(a.getString("cchaodai"));
                        rows.add(shiciPoet); // 组装到列表中
                    }

                    // 获取朝代信息
                    JSONObject obj = new JSONObject(getDataStr);
                    // "chaodaiList" is required. If it is missing, this page's rows are dropped
                    // and the load counts as failed.
                    JSONArray dataArray = obj.getJSONArray("chaodaiList");

                    bList.clear();  // 清空查询条件列表
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject c = (JSONObject) dataArray.get(i);
                        InfoPair ipTemp = new InfoPair(c.getString("objNo"), c
                                .getString("objValue"));
                        bList.add(ipTemp);
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A load replaced by a newer one, or one that ends after the screen
                            // has gone, shows nothing.
                            if (self != mThread || getActivity() == null) {
                                return;
                            }
                            aList.addAll(rows);
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            if (PoetFragment.this.pageNum == 1) {
                                adapter = new ShiciPoetAdapter(inflater, aList);
                                // An empty footer is added so later footer swaps have one to
                                // remove.
                                doFootView("");
                                // 向适配器添加数据源
                                listViewPoetFrag.setAdapter(adapter);
                            } else {
                                // 通知数据发生改变，刷新列表
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A parse failure leaves the rows as they were and reports it in the footer.
                    e.printStackTrace();
                    loadFailed(self);
                }
            } catch (Exception e) {
                e.printStackTrace();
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
    private void loadFailed(final Thread self) {
        listViewPoetFrag.post(new Runnable() {
            @Override
            public void run() {
                if (self != mThread || getActivity() == null) {
                    return;
                }
                if (pageNum > 1) {
                    pageNum--;
                }
                doFootView(getString(R.string.tipNoNet2));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 filters by dynasty. It clears zimuNo but keeps the keyword "k", then reloads
        // from page 1. A cancelled pick brings no data and changes nothing.
        if (requestCode == 11 && data != null) {
            String chaodaiNo = data.getStringExtra("chaodaiNo");
            if (null != mThread) {
                pageNum = 1;

                mapParam.put("idNo", chaodaiNo);
                mapParam.put("zimuNo", null);
                mapParam.put("p", String.valueOf(pageNum));
                aList.clear();
                listViewPoetFrag.setAdapter(null);
                mThread = new Thread(new MyDataThread());
                mThread.start();
            }
        } else if (requestCode == 12 && data != null) {
            String zimuNo = data.getStringExtra("zimuNo");
            if (null != mThread) {
                pageNum = 1;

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
}
