/*
 * Shows a paged list of poets loaded from a server, first by the "k" extra of the host activity's
 * intent and then narrowed by a letter or dynasty. Letters and dynasties come from a cached index
 * JSON. A letter tap, or an activity result with request code 11 or 12, resets to page 1 and
 * starts a fresh load, while an idle scroll to the bottom asks for the next page. Each load runs
 * on its own thread with a copy of mapParam, and only the thread still held in mThread may update
 * the list, on the UI thread. pageNum, numOfTotalPage and one footer TextView tie the paging
 * together, with the footer showing loading, failure or the end.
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

public class ZuozhePinyinFragment extends Fragment {

    /**
     * Rows on screen, shared by reference with ShiciPoetAdapter. Taps and activity results clear
     * it, and the load callback appends to it, all on the UI thread.
     */
    List<ShiciPoet> aList = new ArrayList<>();
    /**
     * Filled by the worker thread from each response's chaodaiList, and cleared first, so it holds
     * the latest response's entries only.
     */
    List<InfoPair> bList = new ArrayList<InfoPair>();
    List<InfoPair> chaodaiList = new ArrayList<>(); // 朝代列表
    /**
     * Each entry uses the same string as key and value. Its index becomes the tag of its letter
     * view, which the tap handler maps back.
     */
    List<InfoPair> zimuList = new ArrayList<>();  // 字母表
    //加载数据时，把分页接口的URL放到curUrl，然后把查询条件存放到mapParam这个Map对象中,启动子线程；
    Map<String, String> mapParam = new HashMap<String, String>();
    /**
     * Set in initData. Each MyDataThread reads it when it runs, not when it is built.
     */
    String curUrl = "";

    private ListView listViewPoetFrag;
    /**
     * The current load. Finished loads compare themselves to it before touching the list, and a
     * non-null value marks that initData has run, which taps and results need before they reload.
     */
    private Thread mThread;
    private ArrayAdapter adapter1;
    /**
     * The page last asked for. It returns to 1 on each new filter and steps back by one when a
     * later page fails.
     */
    private int pageNum = 1; // 当前的页码
    private int numOfPageNum = 1; //一页多少条
    /**
     * Starts at 1, so until a response says otherwise a bottom scroll finds pageNum >=
     * numOfTotalPage and asks for nothing more. The worker thread writes it.
     */
    private int numOfTotalPage = 1; //一共有几页
    /**
     * The single footer. doFootView replaces it each time and removes the old one through this
     * reference.
     */
    TextView footView;
    ShiciPoetAdapter adapter;

    private AutoWrapLayout.WrapAdapter adapterWrap;
    private View.OnClickListener itemClickListener;
    AutoWrapLayout wrap_layout;

    public ZuozhePinyinFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zuozhe_pinyin_list, container, false);
        //初始化全部控件和初始化数据
        initView(view);
        wrap_layout = view.findViewById(R.id.wrap_layout);
        initData();
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the letter's index in zimuList, set in onCreateTextView.
                int position = Integer.parseInt(view.getTag().toString());
                if (mThread != null) {
                    pageNum = 1;
                    // Clearing also drops "k" and any dynasty key, so a letter tap searches by
                    // letter alone, unlike the activity-result paths.
                    mapParam.clear();
                    mapParam.put("zimuNo",zimuList.get(position).getKey());
                    mapParam.put("p", String.valueOf(pageNum));
                    aList.clear();
                    // Detaching the adapter empties the view at once. The pageNum == 1 branch of
                    // the load builds a new one.
                    listViewPoetFrag.setAdapter(null);
                    // Replacing mThread makes any older load that is still running discard its
                    // result.
                    mThread = new Thread(new MyDataThread());
                    mThread.start();
                }
            }
        };
        adapterWrap = new AutoWrapLayout.WrapAdapter() {
            @Override
            public int getItemCount() {
                return zimuList.size();
            }

            @Override
            public TextView onCreateTextView(int position) {
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_wrap_tv, null);
                textView.setText(zimuList.get(position).getValue());
                // Using the position as the tag lets one shared listener serve every letter.
                textView.setTag(position);
                textView.setOnClickListener(itemClickListener);
                return textView;
            }
        };
        wrap_layout.setAdapter(adapterWrap);
        return view;
    }

    private void initData() {
        // 获取传参
        Intent intent = getActivity().getIntent();
        // getStringExtra gives null when the extra is absent, and that null goes into the map as
        // is.
        mapParam.put("k", intent.getStringExtra("k")); //作者姓名或诗词名称
        mapParam.put("p", String.valueOf(pageNum));  //加载页的编号
        //设置去后台加载数据的URL地址
        curUrl = CommDictAction.apPoetQry;
        // From here on mThread is non-null, which the tap and result handlers check.
        mThread = new Thread(new MyDataThread());
        mThread.start();

    }

    private class MyDataThread implements Runnable {
        // Copied on the UI thread as the load starts, so a later tap can't change the request.
        private final Map<String, String> param = new HashMap<String, String>(mapParam);

        @Override
        public void run() {
            // This gives the worker a message queue. It is quit before Looper.loop at the end, so
            // run returns on its own.
            Looper.prepare();
            // Captured so the UI callback and loadFailed can tell whether this load is still the
            // current one.
            final Thread self = Thread.currentThread();
            try {
                // Blocking call on this worker. Any exception it throws lands in the outer catch
                // and then loadFailed.
                String jsonStr = CommuniAction.getHttpBackStrJson(curUrl, param, CommDictAction.METHOD_POST);
                try {
                    JSONObject data = new JSONObject(jsonStr);
                    // A missing dataList throws JSONException, so the whole page counts as failed.
                    JSONArray jsonArray = data.getJSONArray("dataList");
                    // Each count keeps its last value when the response leaves it out.
                    if (data.has("numOfPageNum")) {
                        numOfPageNum = data.getInt("numOfPageNum");
                    }
                    if (data.has("numOfTotalPage")) {
                        numOfTotalPage = data.getInt("numOfTotalPage");
                    }
                    JSONObject object;
                    // Rows gather in a local list so aList is touched only on the UI thread.
                    final List<ShiciPoet> rows = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ShiciPoet item = new ShiciPoet();
                        object = (JSONObject) jsonArray.get(i);
                        // getString throws on a missing field, which fails the whole page rather
                        // than skipping one row.
                        item.setObjNo(object.getString("objNo"));
                        item.setObjName(object.getString("objName"));
                        item.setCchaodai(object.getString("cchaodai"));
                        rows.add(item);
                    }
                    //获取朝代列表
                    JSONObject jsonObjectCurlist = new JSONObject(jsonStr);
                    JSONArray jsCurlist = jsonObjectCurlist.getJSONArray("chaodaiList");
                    // bList changes here on the worker, before the UI callback runs.
                    bList.clear();

                    JSONObject curobject;
                    for (int i = 0; i < jsCurlist.length(); i++) {
                        curobject = (JSONObject) jsCurlist.get(i);
                        bList.add(new InfoPair(curobject.getString("objNo"), curobject.getString("objValue")));
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A load replaced by a newer one, or one that ends after the screen
                            // has gone, shows nothing.
                            if (self != mThread || getActivity() == null) {
                                return;
                            }
                            // Rows are appended, not replaced, so later pages pile up after
                            // earlier ones. The adapter wraps this same list, and it changes only
                            // here on the UI thread, so notifyDataSetChanged is enough to show them.
                            aList.addAll(rows);
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            // This covers the first load and every reset. After a letter tap, for
                            // example, pageNum is 1, so a fresh adapter is made over aList and the
                            // empty footer is added before setAdapter.
                            if (pageNum == 1) {
                                adapter = new ShiciPoetAdapter(inflater, aList);
                                //加载页脚
                                doFootView("");
                                listViewPoetFrag.setAdapter(adapter);
                            } else {
                                // Later pages reuse the adapter made for page 1.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadFailed(self);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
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
        // Posting through the list view moves the footer and pageNum change onto the UI thread,
        // whichever catch called this.
        listViewPoetFrag.post(new Runnable() {
            @Override
            public void run() {
                if (self != mThread || getActivity() == null) {
                    return;
                }
                // Page 1 is kept so a reset filter stays on its first page. A failed page 3, for
                // example, sets pageNum back to 2, and the next bottom scroll asks for 3 again.
                if (pageNum > 1) {
                    pageNum--;
                }
                doFootView(getString(R.string.tipNoNet2));
            }
        });
    }

    private void initView(View view) {
        listViewPoetFrag = view.findViewById(R.id.listViewPoetFrag);

        // When the cached index JSON is empty, both lists stay empty and no letters are shown.
        String json = ContextUtils.getInstance(getContext()).getIndexJson();
        if (!"".equals(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray zimuArray = jsonObject.getJSONArray("zimuList");
                for (int i = 0; i < zimuArray.length(); i++) {
                    String zimu = zimuArray.getString(i);
                    zimuList.add(new InfoPair(zimu, zimu));
                }
                //获取朝代列表
                jsonObject = new JSONObject(json);
                JSONArray cdArray = jsonObject.getJSONArray("chaodaiList");

                JSONObject cdJo;
                for (int i = 0; i < cdArray.length(); i++) {
                    cdJo = (JSONObject) cdArray.get(i);
                    chaodaiList.add(new InfoPair(cdJo.getString("objNo"), cdJo.getString("objValue")));
                }
            } catch (Exception ex) {
                // A parse error stops the filling where it happened, so the lists keep whatever
                // was added before it.
                ex.printStackTrace();
            }
        }

        //诗词点击事件
        listViewPoetFrag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取当前点击的条目值
                String poetNo = aList.get(position).getObjNo();
                Intent intent = new Intent();
                intent.setClass(getActivity(), PoetDetailActivity.class);
                intent.putExtra("idNo", poetNo);
                intent.putExtra("audioNo", "");
                startActivity(intent);
            }
        });

        //滑动过程中的回调
        listViewPoetFrag.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                // state有3种状态：SCROLL_STATE_IDLE为滑动的静止状态，
                //SCROLL_STATE_TOUCH_SCROLL手指触碰滑动，SCROLL_STATE_FLING惯性动态滑动
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so once a footer is added this holds when the
                    // footer itself is in view.
                    if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {//滑到底部了
                        //一共有numOfTotalPage页，如果当前pageNum>=numOfTotalPage时，不再执行网络访问
                        if (pageNum >= numOfTotalPage) {
                            // Only a list that already has a footer gets the end message. Without
                            // one, nothing is shown.
                            if (listViewPoetFrag.getFooterViewsCount() > 0) {//如果有加载页脚
                                listViewPoetFrag.removeFooterView(footView);
                                doFootView("no more!");
                            }
                        } else if (!mThread.isAlive()) {
                            // The page number is raised before the request, and the new value is
                            // what goes out as "p". While a load runs, no further page is asked.
                            pageNum++;
                            // The footer shows this text while the next page loads.
                            doFootView("加载中...");
                            //加载到第pageNum页
                            mapParam.put("p", String.valueOf(pageNum));
                            // With numOfTotalPage 3 and pageNum 1, for example, this asks for page
                            // 2. At pageNum 3 the branch above shows the end text instead.
                            mThread = new Thread(new MyDataThread());
                            mThread.start();
                        }
                    } else {
                        int first = absListView.getFirstVisiblePosition();//返回值是0时，表示的是第一条
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Rebuilds the one footer with the given text. A null message shows as empty. Every caller
     * runs on the UI thread.
     */
    private void doFootView(String msg) {
        if (listViewPoetFrag.getFooterViewsCount() > 0) {//如果有加载页脚
            listViewPoetFrag.removeFooterView(footView);
        }
        String footerText = (msg == null) ? "" : msg;
        // Full width and 150 pixels tall. With 100 of bottom padding, the centered text sits in
        // the top 50.
        AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 150);

        footView = new TextView(getContext());
        footView.setLayoutParams(itemParams);
        footView.setText(footerText);
        footView.setPadding(0, 0, 0, 100);
        footView.setGravity(Gravity.CENTER);

        footView.setId(R.id.tvTitle);
        // The footer is no item: a tap on it reaches no onItemClick.
        listViewPoetFrag.addFooterView(footView, null, false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 filters by dynasty and clears the letter filter. Code 12 does the reverse. In
        // both cases "k" is kept, unlike a letter tap. A cancelled pick brings no data and changes
        // nothing.
        if (requestCode == 11 && data != null) {
            String chaodaiNo = data.getStringExtra("chaodaiNo");
            // Ignored until initData has made the first load.
            if (mThread != null) {
                pageNum = 1;
                mapParam.put("idNo", chaodaiNo);
                // The key stays in the map with a null value rather than being removed.
                mapParam.put("zimuNo", null);

                mapParam.put("p", String.valueOf(pageNum));
                aList.clear();
                listViewPoetFrag.setAdapter(null);
                // As with a letter tap, the old load is superseded and page 1 rebuilds the
                // adapter.
                mThread = new Thread(new MyDataThread());
                mThread.start();
            }
        } else if (requestCode == 12 && data != null) {
            String zimuNo = data.getStringExtra("zimuNo");
            if (mThread != null) {
                pageNum = 1;
                // The dynasty key stays in the map with a null value, so only the letter filter
                // and "k" apply.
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
