/*
 * Shows one entry's detail screen. It reads the seqNo extra, sets the star from the stored
 * favourites string, and starts a worker thread that posts mapParam to the detail endpoint and
 * parses the returned idata object. The parsed values reach the UI thread through runOnUiThread,
 * which fills the text views, sets zuozheNo, sets the body alignment by ctype and hides the
 * loading label. Buttons scroll to sections, open the author or fill screens, toggle the
 * favourite, or replace this screen with the previous or next entry; a left fling does the same as
 * next.
 */
package com.sytarex.xnsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextTools;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.ScreenManager;
import com.sytarex.xnsc.util.StringUtil;
import com.sytarex.xnsc.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 经典诗文详情
 * 先到后台获取内容，再根据ctype进行布局修正
 */
public class SdetailFlagActivity extends AppCompatActivity {
    private TextView tvTitle;
    private TextView textView;
    private TextView textViewZuozhe;
    private TextView textViewYuan;
    private TextView textViewNote;
    private TextView textViewYiwen;
    private TextView textViewShangxi;
    private TextView txLoading;
    private ScrollView svPage;
    private TextView tvZuozheDesc;
    private GestureDetector gestureDetector;
    /**
     * Entry key for this screen; onCreate replaces it with the seqNo extra, and it is used for the
     * request, the favourites string and the previous/next lookups.
     */
    private String seqNo = "";
    /**
     * Null until the loaded data is applied on the UI thread; the txMore button reads it at tap
     * time.
     */
    private String zuozheNo;
    /**
     * Written by the worker thread as the title cut to at most 10 characters plus "..."; null
     * until a load succeeds, and passed as idName to FillActivity.
     */
    private String strTitle;
    /**
     * Request parameters for the detail call; onCreate puts seqNo under key "s" before the worker
     * thread starts, so the thread sees it.
     */
    private Map<String,String> mapParam =new HashMap<String,String>();
    /**
     * Action codes passed from onFling to doResult.
     */
    private final int RIGHT = 0;
    private final int LEFT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sdetail_flag);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ScreenManager.getScreenManager().pushActivity(this);
        initTop();
        svPage = findViewById(R.id.svPage);
        findViewById(R.id.txMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // zuozheNo is read when tapped, so a tap before loading finishes sends a null
                // idNo.
                intent.putExtra("idNo", zuozheNo);
                intent.setClass(SdetailFlagActivity.this, PoetDetailActivity.class);
                startActivity(intent);
            }
        });
        final LinearLayout llNote = findViewById(R.id.llNote);
        findViewById(R.id.btna).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTop is read at tap time, after the loaded text has changed the layout, so the
                // scroll target matches where the section is now.
                svPage.smoothScrollTo(0, llNote.getTop());
            }
        });
        final LinearLayout llYi = findViewById(R.id.llYi);
        findViewById(R.id.btnb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svPage.smoothScrollTo(0, llYi.getTop());
            }
        });
        final LinearLayout llShang = findViewById(R.id.llShang);
        findViewById(R.id.btnc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svPage.smoothScrollTo(0, llShang.getTop());
            }
        });
        final LinearLayout llZuozhe = findViewById(R.id.llZuozhe);
        findViewById(R.id.btnd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svPage.smoothScrollTo(0, llZuozhe.getTop());
            }
        });
        findViewById(R.id.btne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SdetailFlagActivity.this, FillActivity.class);
                // strTitle is null here if the load has not finished or failed.
                intent.putExtra("idName", strTitle);
                intent.putExtra("seqNo",seqNo);
                startActivity(intent);
            }
        });
        Intent intent = getIntent();
        // seqNo must be set before mapParam and the star check below, which both use it.
        seqNo = intent.getStringExtra("seqNo");
        Utils.printlnMessage("into seqNO:"+seqNo);
        //向后台发送参数
        mapParam.put("s", seqNo);
        final ImageView ivStore = findViewById(R.id.ivStore);
        if(isCurrentCang()){
            ivStore.setImageResource(android.R.drawable.btn_star_big_on);
        }else{
            ivStore.setImageResource(android.R.drawable.btn_star_big_off);
        }
        ivStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast and the store change follow the stored state, not the current star
                // image.
                if(isCurrentCang()){
                    ivStore.setImageResource(android.R.drawable.btn_star_big_off);
                    ContextTools.tipCenter(SdetailFlagActivity.this, getResources().getString(R.string.tipRemoveStore));
                    delCang();
                }else{
                    ContextTools.tipCenter(SdetailFlagActivity.this, getResources().getString(R.string.tipSucessStore));
                    ivStore.setImageResource(android.R.drawable.btn_star_big_on);
                    addCang();
                }
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An empty result means the list has no neighbour in that direction, and the tap
                // then does nothing.
                String nextSeqNo = ContextUtils.getInstance(SdetailFlagActivity.this).getNextSeqNoFromSdetailList(seqNo);
                if(!StringUtil.isEmpty(nextSeqNo)){
                    intent.setClass(SdetailFlagActivity.this, SdetailFlagActivity.class);
                    intent.putExtra("seqNo",nextSeqNo);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    // finish replaces this screen with the new one, so paging does not stack
                    // screens; the transition is set right after startActivity so it applies to
                    // this switch.
                    finish();
                }
            }
        });
        findViewById(R.id.btnPre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Same as btnNext, but looks up the previous seqNo in the list.
                String preSeqNo = ContextUtils.getInstance(SdetailFlagActivity.this).getPreSeqNoFromSdetailList(seqNo);
                if(!StringUtil.isEmpty(preSeqNo)){
                    intent.setClass(SdetailFlagActivity.this, SdetailFlagActivity.class);
                    intent.putExtra("seqNo",preSeqNo);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    finish();
                }
            }
        });

        //点击标题栏的返回
        ImageView imageView = findViewById(R.id.button_backward);
        //给返回键注册监听事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tvTitle);
        textView = findViewById(R.id.id_title);
        textViewYuan = findViewById(R.id.id_detail);
        textViewYuan.setSelected(true);
        textViewZuozhe = findViewById(R.id.id_zuozhe);
        textViewNote = findViewById(R.id.id_note);
        textViewYiwen = findViewById(R.id.id_yiwen);
        textViewShangxi = findViewById(R.id.id_shangxi);
        txLoading= findViewById(R.id.txLoading);
        tvZuozheDesc= findViewById(R.id.tvZuozheDesc);
        //获得手势对象
        gestureDetector = new GestureDetector(this, onGestureListener);
        //启动线程获取后台数据
        new Thread(new MyUpdateThread()).start();
    }

    /*
     * 判断本内容是否收藏
     */
    private boolean isCurrentCang(){
        // The store is one string of seqNos, each followed by a comma, e.g. "12,34,".
        //通过ContextUtils判断是否包含当前序列号（整项相符，不算包含它的更长序列号）
        return (","+ContextUtils.getInstance(getApplicationContext()).getStoreInfo()).contains(","+seqNo+",");
    }
    /*
     * 将本内容加入收藏
     */
    private void addCang(){
        // With store "12," and seqNo "34", the check fails and the store becomes "12,34,"; if "34"
        // is already an entry, the string is saved unchanged.
        String oriStore = ContextUtils.getInstance(getApplicationContext()).getStoreInfo();
        if(!(","+oriStore).contains(","+seqNo+",")){
            oriStore+=(seqNo+",");
        }
        ContextUtils.getInstance(getApplicationContext()).saveStoreInfo(oriStore);
    }
    /*
     * 将本内容从收藏中移除
     */
    private void delCang(){
        // replace removes the whole entry "seqNo,"; a longer entry ending in the same digits stays.
        String oriStore = ContextUtils.getInstance(getApplicationContext()).getStoreInfo();
        if(oriStore.contains(seqNo+",")){
            // The leading comma lets the first entry match too: store "12,34,56," with seqNo "34"
            // gives ",12,34,56,", the replace gives ",12,56,", and substring(1) drops the added
            // comma to leave "12,56,".
            oriStore=(","+oriStore).replace((","+seqNo+","), ",").substring(1);
        }
        // The string is written back even when nothing was removed.
        ContextUtils.getInstance(getApplicationContext()).updateStoreInfo(oriStore);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * 初始化顶部控件事件
     */
    private void initTop() {
        //标题
        ((TextView) findViewById(R.id.tvTitle)).setText("诗词详情");
        //按主题色处理状态栏
        ContextUtils.getInstance(this).doSubjectColor(getWindow(), ContextUtils.getInstance(this).getSubjectColor());

        //获取主题色
        int topColor = ContextUtils.getInstance(this).getSubjectColor();
        //修改标题背景颜色
        findViewById(R.id.layout_titlebar).setBackgroundColor(ContextCompat.getColor(this,topColor));
    }

    /**
     * 处理滑动手势
     *
     * */
    private GestureDetector.OnGestureListener onGestureListener=new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // The choice rests only on the horizontal distance; for example, a fling from x=300 to
            // x=100 gives -200 and counts as LEFT, and a distance of exactly 0 does nothing.
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();

            if (x > 0){
                doResult(RIGHT);
            }else if (x < 0){
                doResult(LEFT);
            }
            // Returning true marks the fling as consumed.
            return true;
        }
    };
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no child view consumed, so flings are
        // detected only there.
        return gestureDetector.onTouchEvent(event);
    }
    /**
     * LEFT moves to the next entry the same way btnNext does; RIGHT leaves this screen as it is.
     */
    public void doResult(int action) {
        switch (action) {
            case RIGHT:
                break;
            case LEFT:
                Intent intent = new Intent();
                String nextSeqNo = ContextUtils.getInstance(this).getNextSeqNoFromSdetailList(seqNo);
                if(!StringUtil.isEmpty(nextSeqNo)){
                    intent.setClass(SdetailFlagActivity.this, SdetailFlagActivity.class);
                    intent.putExtra("seqNo",nextSeqNo);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    SdetailFlagActivity.this.finish();
                }
                break;
        }
    }

    /*
     * 利用线程向后台获取数据
     */
    private class MyUpdateThread implements Runnable{
        @Override
        public void run() {
            // Prepares a Looper for this worker thread. It is quit before Looper.loop() at the end,
            // so the thread ends after the request finishes.
            Looper.prepare();
            try {
                // This blocking network call is why the work runs on this thread. Any failure here
                // or in parsing goes to the catch below, so the loading label stays visible.
                String str = CommuniAction.getHttpBackStrJson(CommDictAction.apShiciDetail, mapParam, CommDictAction.METHOD_POST);
                JSONObject jsonObj = new JSONObject(str);
                // title, chaodaiName, zuozheName and neirong are read with getString, so if one is
                // missing the whole update is aborted; the other fields fall back to defaults.
                JSONObject idata = jsonObj.getJSONObject("idata");

                final String ctitle = idata.getString("title");
                String temp = ctitle;
                // A 12-character title becomes its first 10 characters plus "...", 13 in all; the
                // full title still goes to the heading view.
                if(ctitle.length()>10){
                    temp = ctitle.substring(0,10)+"...";
                }
                strTitle = temp;
                final String zuozhe = "（"+idata.getString("chaodaiName")+"） "+idata.getString("zuozheName");
                final String neirong = idata.getString("neirong");
                // A missing optional text shows a fixed placeholder instead of failing.
                final String zhushi;
                if(idata.has("zhushi")){
                    zhushi = idata.getString("zhushi");
                }else {
                    zhushi = "暂无。";
                }
                final String yiwen;
                if(idata.has("yiwen")){
                    yiwen = idata.getString("yiwen");
                }else {
                    yiwen = "暂无。";
                }
                final String shangxi;
                if(idata.has("shangxi")){
                    shangxi = idata.getString("shangxi");
                }else {
                    shangxi = "暂无。";
                }
                final String zuozheDesc;
                if(idata.has("zuozheDesc")){
                    zuozheDesc = idata.getString("zuozheDesc");
                }else {
                    zuozheDesc = "暂无。";
                }
                if(idata.has("zuozheDetail")){
                    idata.getString("zuozheDetail");
                }
                final String zuozheName;
                if(idata.has("zuozheName")){
                    zuozheName = idata.getString("zuozheName");
                }else {
                    zuozheName = "";
                }
                final String ctype;
                if(idata.has("ctype")){
                    ctype = idata.getString("ctype");
                }else {
                    // A missing ctype stays null and takes the start-aligned branch below.
                    ctype = null;
                }
                final String zuozheNo;
                if(idata.has("zuozheNo")){
                    zuozheNo = idata.getString("zuozheNo");
                }else {
                    zuozheNo = null;
                }
                // Views may only be changed on the UI thread, so the parsed values are captured as
                // finals and applied there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The local zuozheNo shadows the field, so the outer field is set
                        // explicitly, on the UI thread.
                        SdetailFlagActivity.this.zuozheNo = zuozheNo;
                        textView.setText(ctitle);
                        textViewZuozhe.setText(zuozhe);
                        // Body and author text are parsed as HTML; notes, translation and
                        // appreciation are shown as plain text.
                        textViewYuan.setText(Html.fromHtml(neirong));
                        textViewNote.setText(zhushi);
                        textViewYiwen.setText(yiwen);
                        textViewShangxi.setText(shangxi);
                        tvZuozheDesc.setText(Html.fromHtml(zuozheName+"，"+zuozheDesc));
                        tvTitle.setText("详情");
                        //按内容类型调整正文对齐方式与行距
                        if(!"ead8a58a".equals(ctype)){
                            textViewYuan.setGravity(Gravity.START);
                            textViewYuan.setLineSpacing(20, 1);
                        }else{
                            textViewYuan.setGravity(Gravity.CENTER);
                            textViewYuan.setLineSpacing(1, 1);
                        }

                        // The loading label is hidden only after a successful load.
                        txLoading.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                // Errors are only printed; the screen keeps its loading label and empty fields.
                e.printStackTrace();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

}
