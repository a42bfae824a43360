/*
 * An activity that loads a list of Shici records for one flag number and shows them either as a
 * list or as a grid, with four filter buttons above them. On start, MyUpdateThread posts the flag
 * number over HTTP, stores the JSON reply through ContextUtils, parses its "dataList" array and
 * fills the list on the UI thread. The drop menu switches curTab between the list (0) and the grid
 * (1); the grid is filled by MyUpdateThreadForAll from ContextUtils.getFlagData(). Each filter
 * button's state number lives in StaButtonUnit; doFilterClick opens or closes a fragment panel,
 * and refresh(Intent) applies a chosen filter value to the data of the view shown.
 */
package com.sytarex.xnsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.DialogGridFlagAdapter;
import com.sytarex.xnsc.adapter.ShiciListStdAdapter;
import com.sytarex.xnsc.entity.FilterButtonInfo;
import com.sytarex.xnsc.entity.Shici;
import com.sytarex.xnsc.entity.StaButtonUnit;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;
import com.sytarex.xnsc.util.StringUtil;
import com.sytarex.xnsc.view.DropMenu;
import com.sytarex.xnsc.view.MenuItem;
import com.sytarex.xnsc.view.StaCticaiFragment;
import com.sytarex.xnsc.view.StaCtypeFragment;
import com.sytarex.xnsc.view.StaSingleRowFragment;
import com.sytarex.xnsc.view.StaZuozheFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiciListNewActivity extends AppCompatActivity implements InterfaceShiciFilterRefresh {

    /**
     * The list view shown while curTab is 0; it is hidden during a grid load and shown again when
     * MyUpdateThread finishes.
     */
    private ListView listView;
    private GridView flagGridView;
    private Thread mThread;
    private TextView txLoading;
    private TextView txTip;
    private ShiciListStdAdapter adapter;
    /**
     * The list adapter's backing list, created once and refilled in place so the adapter always
     * sees the same reference; it is also the list stored for the detail screen on a list tap.
     */
    private List<Shici> aList = new ArrayList<Shici>();
    /**
     * POST parameters for MyUpdateThread; they hold only "flagNo", taken from the launching
     * intent's "idNo" extra.
     */
    private Map<String, String> mapParam = new HashMap<>();
    private String qryFlagNo;

    /**
     * The grid adapter's backing list, refilled in place like aList and stored for the detail
     * screen on a grid tap.
     */
    private List<Shici> shiciList = new ArrayList<>();
    private DialogGridFlagAdapter dialogGridAdapter;

    private TextView footView;
    /**
     * 0 while the list is the chosen view, 1 while the grid is; the menu handler reloads only when
     * this value changes.
     */
    private int curTab = 0;

    private LinearLayout llTop11;
    private LinearLayout llTop1;

    private RelativeLayout btnMenuOut;
    private ImageButton btnMenu;

    private Button staChaodai;
    private Button staZuozhe;
    private Button staType;
    private Button staTicai;


    private FragmentManager fragmentManager;
    private StaSingleRowFragment staSingleRowFragment;
    private StaZuozheFragment staZuozheFragment;
    private StaCtypeFragment staCtypeFragment;
    private StaCticaiFragment staCticaiFragment;

    private StaButtonUnit staButtonUnit;

    // 当前点击的近没触发弹出筛选框的点击按钮,用来操作下一点击是消掉筛选框
    private String curClickIdNoAboutPop = "";

    /**
     * Each ID is the key for its button in StaButtonUnit and picks the fragment in popFilter;
     * refresh maps an idType name onto these same values.
     */
    public static  String CLICK_ID_CHAODAI = "101";
    public static  String CLICK_ID_ZUOZHE = "102";
    public static  String CLICK_ID_TYPE = "103";
    public static  String CLICK_ID_TICAI = "104";

    /**
     * The order of the init calls matters: initView must run before loadView and initButtonNew,
     * because both use the view fields it sets. initEnterData comes last because it starts the
     * first load.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shici_list_new);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }

        // init
        this.initTop();
        this.initView();
        this.loadView();
        this.initCommonView();
        this.initButtonNew();

        this.initEnterData();

    }

    /**
     * Reads "idNo" and "idNameShow" from the launching intent, sets the title and starts the first
     * list load on a new thread.
     */
    private void initEnterData() {
        Intent intent = getIntent();
        qryFlagNo = intent.getStringExtra("idNo");
        mapParam = new HashMap<>();
        String idNameShow = intent.getStringExtra("idNameShow");
        TextView titleLabel = this.findViewById(R.id.tvTitle);
        // Only an empty idNameShow falls back to the fixed title; any other value is shown as
        // given.
        titleLabel.setText("".equals(idNameShow)? "诗词列表":idNameShow);

        mapParam.put("flagNo", qryFlagNo);
        mThread = new Thread(new MyUpdateThread());
        mThread.start();

    }

    private void initButtonNew() {

        // The four filter fragments are made once here and reused by every popFilter call, so a
        // fragment keeps its instance between openings.
        this.fragmentManager = this.getSupportFragmentManager();
        this.staSingleRowFragment = new StaSingleRowFragment();
        this.staZuozheFragment = new StaZuozheFragment();
        this.staCtypeFragment = new StaCtypeFragment();
        this.staCticaiFragment = new StaCticaiFragment();
        staButtonUnit = new StaButtonUnit();

        // 朝代  多状态共4种
        staButtonUnit.addButton(new FilterButtonInfo(22, CLICK_ID_CHAODAI, staChaodai, "朝代", "唐代"));
        // 作者  多状态共4种
        staButtonUnit.addButton(new FilterButtonInfo(22, CLICK_ID_ZUOZHE, staZuozhe, "作者", null));
        // 类型  多状态共4种
        staButtonUnit.addButton(new FilterButtonInfo(22, CLICK_ID_TYPE, staType, "类型", null));
        // 体裁  多状态共4种
        staButtonUnit.addButton(new FilterButtonInfo(22, CLICK_ID_TICAI, staTicai, "体裁", null));

        staButtonUnit.doButtonState(this);

    }

    /**
     * Runs after each list load, so any old footer is removed first; without that, every reload
     * would add one more footer.
     */
    private void doFootView(){
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView( footView );
        }

        // The footer's height is a fixed 250 pixels, not dp, so its on-screen size depends on the
        // screen density.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 250);

        footView = new TextView( this );
        footView.setLayoutParams(layoutParams);
        footView.setText("没有更多内容");
        footView.setGravity(Gravity.CENTER);
        footView.setId(R.id.tvTitle);
        footView.setTextColor(ContextCompat.getColor(this, R.color.colorBgAudio));
        listView.addFooterView( footView ); // 显示信息的页脚
    }

    /**
     * Shows the back arrow and makes it close this activity.
     */
    private void initCommonView(){
        // 导航条相关
        ImageView imageView = this.findViewById(R.id.btnBack);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void   initView() {
        listView = this.findViewById(R.id.newList);
        txLoading = this.findViewById(R.id.txLoading);
        flagGridView = this.findViewById(R.id.gvZuopin);
        txTip = this.findViewById(R.id.txTip);

        llTop11 = this.findViewById(R.id.lltop11);
        llTop1 = this.findViewById(R.id.llTop1);

        btnMenuOut = this.findViewById(R.id.btnMenuOut);
        btnMenu = this.findViewById(R.id.btnMenu);

        staChaodai = this.findViewById(R.id.staChaodai);
        staZuozhe = this.findViewById(R.id.staZuozhe);
        staType = this.findViewById(R.id.staType);
        staTicai = this.findViewById(R.id.staTicai);
    }

    /**
     * Wires the drop menu, the item taps on both views, the four filter buttons and the blank
     * layer that closes the filter panel.
     */
    private void loadView(){

        btnMenuOut.setVisibility(View.VISIBLE);
        btnMenu.setVisibility(View.VISIBLE);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new DropMenu is built on every tap of the menu button and is anchored to
                // btnMenuOut.
                final DropMenu menu = new DropMenu(getApplicationContext(),btnMenuOut);
                menu.setMenuBackground(R.drawable.button_border);
                menu.addMenuItem("shici_all", getResources().getString(R.string.showSimple), R.drawable.ic_apps_black_24dp,false,false,false);
                menu.addSplitLine();
                menu.addMenuItem("shici_list", getResources().getString(R.string.showList), R.drawable.ic_menu_black_24dp,false,false,false);

                menu.setOnMenuItemClickListener(new DropMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItem item, View view) {
                        if (item.getItemKey().equals("shici_list")) {

                            // Going from the grid back to the list always refetches from the
                            // network. listView stays as it was until MyUpdateThread's UI step
                            // sets it visible. A tap while the list is already chosen does
                            // nothing.
                            if (curTab == 1) {
                                flagGridView.setVisibility(View.GONE);
                                txTip.setVisibility(View.GONE);
                                txLoading.setVisibility(View.VISIBLE);

                                mThread = new Thread(new MyUpdateThread());
                                mThread.start();
                            }
                            curTab = 0;
                        } else if (item.getItemKey().equals("shici_all")) {
                            // Going from the list to the grid hides the list and parses the stored
                            // JSON in MyUpdateThreadForAll. A tap while the grid is already chosen
                            // does nothing.
                            if (curTab == 0) {
                                listView.setVisibility(View.GONE);
                                txLoading.setVisibility(View.VISIBLE);
                                mapParam.put("flagNo", qryFlagNo);
                                mThread = new Thread(new MyUpdateThreadForAll());
                                mThread.start();
                            }
                            curTab = 1;
                        }
                    }
                });
                menu.show();
            }
        } );


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // While the filter panel is open, a tap on a row only closes the panel and resets
                // the open button's state; it does not open the detail screen.
                if (llTop1.getVisibility() == View.VISIBLE) {
                    doFilterOtherClick(curClickIdNoAboutPop);
                } else {
                    Shici shici = (Shici)(listView.getAdapter().getItem(position));
                    // The "没有更多内容" footer carries no poem, so a tap on it opens nothing.
                    if (shici == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The whole current list is stored for SdetailFlagActivity, and the tapped row
                    // is named by its seqNo.
                    ContextUtils.getInstance(ShiciListNewActivity.this).storeSdetailList(aList);
                    intent.setClass(ShiciListNewActivity.this, SdetailFlagActivity.class);
                    intent.putExtra("seqNo",shici.getSeqNo());
                    intent.putExtra("audioNo",shici.getAudioNo());
                    startActivity(intent);
                }
            }
        });

        flagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid items are parsed without an audio number, so an empty "audioNo" is passed
                // instead.
                Shici shici = (Shici)flagGridView.getAdapter().getItem(position);
                String seqNo = shici.getSeqNo();
                Intent intent = new Intent();
                ContextUtils.getInstance(ShiciListNewActivity.this).storeSdetailList(shiciList);
                intent.setClass(ShiciListNewActivity.this, SdetailFlagActivity.class);
                intent.putExtra("seqNo",seqNo);
                intent.putExtra("audioNo","");
                startActivity(intent);
            }
        });



        staChaodai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFilterClick(CLICK_ID_CHAODAI);
            }
        });

        staZuozhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFilterClick(CLICK_ID_ZUOZHE);
            }
        });

        staType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFilterClick(CLICK_ID_TYPE);
            }
        });

        staTicai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFilterClick(CLICK_ID_TICAI);
            }
        });

        // 空白区域按钮关闭相关
        llTop11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This closes the panel without touching any button's state number, unlike the row
                // tap, which goes through doFilterOtherClick.
                if (llTop1.getVisibility() == View.VISIBLE) {
                    llTop1.setVisibility(View.GONE);
                    llTop11.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Closes the panel that the last-clicked button opened. An open state (11 or 21) becomes its
     * closed form (12 or 22), and any other state is left as is; the other buttons are then
     * updated and redrawn.
     */
    private void doFilterOtherClick(String clickId) {
        FilterButtonInfo info = staButtonUnit.getFilterButton(clickId);
        if (info.getStateParam() == 11) {

            info.setStateParam(12);
        } else if (info.getStateParam() == 21) {

            info.setStateParam(22);
        }
        // 更新其他按钮状态
        staButtonUnit.updateOtherParamIfClick(clickId);
        staButtonUnit.doButtonState(this);

        this.closeFilter();
    }


    /**
     * Toggles one filter button. The tens digit is kept and the units digit flips between 2
     * (closed) and 1 (open), opening or closing the panel to match. For example, the first tap on
     * staType moves it from 22 to 21 and shows staCtypeFragment, and a second tap moves it back to
     * 22 and hides it.
     */
    private void doFilterClick(String buttonClickId) {

        FilterButtonInfo info = staButtonUnit.getFilterButton(buttonClickId);

        if (info.getStateParam() == 12) {

            info.setStateParam(11);
            staButtonUnit.updateOtherParamIfClick(buttonClickId);
            staButtonUnit.doButtonState(this);
            this.popFilter(info);
        } else if (info.getStateParam() == 22) {

            info.setStateParam(21);
            staButtonUnit.updateOtherParamIfClick(buttonClickId);
            staButtonUnit.doButtonState(this);
            this.popFilter(info);
        } else if (info.getStateParam() == 11) {

            info.setStateParam(12);
            staButtonUnit.updateOtherParamIfClick(buttonClickId);
            staButtonUnit.doButtonState(this);
            this.closeFilter();
        } else if (info.getStateParam() == 21) {

            info.setStateParam(22);
            staButtonUnit.updateOtherParamIfClick(buttonClickId);
            staButtonUnit.doButtonState(this);
            this.closeFilter();
        }

        // The button is recorded even when its state matched none of the four cases, so a later
        // row tap targets it in doFilterOtherClick.
        curClickIdNoAboutPop = buttonClickId;
    }

    /**
     * 弹出筛选框
     *
     * @param curFilter 当前点击筛选框
     */
    private void popFilter(FilterButtonInfo curFilter) {

        FragmentTransaction transaction = this.fragmentManager.beginTransaction();

        llTop1.setVisibility(View.VISIBLE);
        llTop11.setVisibility(View.VISIBLE);
        if (curFilter.getIdNo().equals(CLICK_ID_CHAODAI)) {
            transaction.replace(R.id.llTop1, staSingleRowFragment);
        } else if (curFilter.getIdNo().equals(CLICK_ID_ZUOZHE)) {
            transaction.replace(R.id.llTop1, staZuozheFragment);
        } else if (curFilter.getIdNo().equals(CLICK_ID_TYPE)) {
            transaction.replace(R.id.llTop1, staCtypeFragment);
        } else if (curFilter.getIdNo().equals(CLICK_ID_TICAI)) {
            transaction.replace(R.id.llTop1, staCticaiFragment);
        }
        transaction.commit();
    }

    /**
     * Only hides the panel layers; the fragment last placed in llTop1 stays attached.
     */
    private void closeFilter() {

        llTop1.setVisibility(View.GONE);
        llTop11.setVisibility(View.GONE);

    }

    // 初始化绑定上方导航条的内容
    private void initTop(){

        // The window and the title bar get the same subject color from ContextUtils.
        ContextUtils.getInstance(this).doSubjectColor(getWindow(), ContextUtils.getInstance(this).getSubjectColor());
        int subColor = ContextUtils.getInstance(this).getSubjectColor();
        View topView = this.findViewById(R.id.layout_titlebar);
        topView.setBackgroundColor(ContextCompat.getColor(this, subColor));
    }

    // 条件刷新
    @Override
    public void refresh(Intent intent) {

        // The panel is hidden before idType is checked, so it closes even when idType is unknown
        // and the method returns early.
        llTop1.setVisibility(View.GONE);
        llTop11.setVisibility(View.GONE);

        // 获取传递的参数(编号，类型)
        String idNo = intent.getStringExtra("idNo");
        String idType = intent.getStringExtra("idType");


        String clickId = "";
        if ("staChaodai".equals(idType)) {
            clickId = CLICK_ID_CHAODAI;
        } else if ("staZuozhe".equals(idType)) {
            clickId = CLICK_ID_ZUOZHE;
        } else if ("staCtype".equals(idType)) {
            clickId = CLICK_ID_TYPE;
        } else if ("staCticai".equals(idType)) {
            clickId = CLICK_ID_TICAI;
        }

        // An idType outside the four names leaves the button states and both data lists unchanged.
        if (StringUtil.isEmpty(clickId)) {
            return;
        }

        // do Filter
        this.doFilterChange(clickId);

        // Only the view now shown is refilled. The other keeps its old data until it is reloaded.
        // Its adapter is made when its load ends, so until then only the list is refilled.
        if (curTab == 1) {


            shiciList.clear();
            shiciList.addAll(ContextUtils.getInstance(this).getFlagData(idType, idNo));
            if (null != dialogGridAdapter) {
                dialogGridAdapter.notifyDataSetChanged();
            }
        } else {


            aList.clear();
            aList.addAll(ContextUtils.getInstance(this).getFlagData(idType, idNo));
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Marks the button as having a chosen value with state 12. The other buttons are updated
     * through updateOtherParamIfSelected, not the IfClick variant used on plain taps.
     */
    private void doFilterChange(String curClickId) {

        FilterButtonInfo info = staButtonUnit.getFilterButton(curClickId);
        info.setStateParam(12);
        staButtonUnit.updateOtherParamIfSelected(curClickId);
        staButtonUnit.doButtonState(this);

        this.closeFilter();
    }

    // 标签分类更新线程
    private class MyUpdateThreadForAll implements Runnable{
        String json = "";
        public void run(){
            // Its looper is quit before Looper.loop() at the end, so the thread then ends.
            Looper.prepare();
            try {
                try {
                    // 取手机中缓存的标签json
                    json = ContextUtils.getInstance(ShiciListNewActivity.this).getFlagData();

                    // Only seqNo, title and chaodaiName are read per entry. A missing key makes
                    // getString throw, so the UI step never runs and the loading text stays
                    // visible.
                    JSONObject obj = new JSONObject(json);

                    JSONArray dataList = obj.getJSONArray("dataList");

                    final List<Shici> tmpList = new ArrayList<Shici>();
                    for (int i = 0; i < dataList.length(); i++) {
                        Shici shici = new Shici();

                        JSONObject jo = (JSONObject) dataList.get(i);
                        shici.setSeqNo(jo.getString("seqNo"));
                        shici.setTitle(jo.getString("title"));
                        shici.setChaodaiName(jo.getString("chaodaiName"));

                        tmpList.add(shici);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txLoading.setVisibility(View.GONE);
                            flagGridView.setVisibility(View.VISIBLE);
                            // An empty result shows the tip and leaves shiciList and the grid as
                            // they were.
                            if (tmpList.isEmpty()) {
                                txTip.setVisibility(View.VISIBLE);
                            } else {
                                shiciList.clear();
                                shiciList.addAll(tmpList);
                                // The grid adapter is made on the first non-empty load and only
                                // notified after that.
                                if (null != dialogGridAdapter) {
                                    dialogGridAdapter.notifyDataSetChanged();
                                } else {
                                    dialogGridAdapter = new DialogGridFlagAdapter(ShiciListNewActivity.this, shiciList);
                                    flagGridView.setAdapter(dialogGridAdapter);
                                }


                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }


    // 标签分类更新线程
    private class MyUpdateThread implements Runnable{
        String json = "";
        public void run(){
            // Its looper is quit before Looper.loop() at the end, so the thread then ends.
            Looper.prepare();
            try {
                try {
                    // The raw reply is stored before it is parsed, so it is stored even when
                    // parsing then fails.
                    json = CommuniAction.getHttpBackStrJson(CommDictAction.apPoemFlagAll,mapParam,CommDictAction.METHOD_POST);
                    ContextUtils.getInstance(ShiciListNewActivity.this).storeFlagData(json);
                    JSONObject obj = new JSONObject(json);

                    JSONArray dataList = obj.getJSONArray("dataList");

                    final List<Shici> tmpList = new ArrayList<Shici>();
                    for (int i = 0; i < dataList.length(); i++) {
                        Shici shici = new Shici();

                        // Ten fields are copied per entry. Any missing key throws JSONException,
                        // which drops the whole batch, so no partial list is shown.
                        JSONObject jo = (JSONObject) dataList.get(i);
                        shici.setSeqNo(jo.getString("seqNo"));
                        shici.setTitle(jo.getString("title"));
                        shici.setZuozheName(jo.getString("zuozheName"));
                        shici.setChaodaiName(jo.getString("chaodaiName"));
                        shici.setNeirong(jo.getString("cdetail"));

                        shici.setZuozheNo(jo.getString("czuozhe"));
                        shici.setCchaodai(jo.getString("cchaodai"));
                        shici.setCtype(jo.getString("ctype"));
                        shici.setCticai(jo.getString("cticai"));

                        tmpList.add(shici);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty reply still shows the list, now cleared, with only the
                            // footer row.
                            listView.setVisibility(View.VISIBLE);
                            txLoading.setVisibility(View.GONE);
                            aList.clear();
                            aList.addAll(tmpList);
                            if (adapter == null) {
                                LayoutInflater inflater = getLayoutInflater();
                                adapter= new ShiciListStdAdapter(inflater, aList);
                                listView.setAdapter(adapter);
                            }else{
                                adapter.notifyDataSetChanged();
                            }

                            // The footer is rebuilt after every successful load, including the
                            // first, once the adapter has been set.
                            doFootView();
                        }
                    });
                } catch (JSONException e) {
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
