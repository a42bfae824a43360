/*
 * Runs a swap-the-cells puzzle. A worker thread either posts the request parameters to the server
 * or replays the last saved reply. doReturnData parses that reply on the UI thread into the
 * statePairs grid, and doContent turns the grid into rows of cell buttons inside llOut. Fixed
 * cells show their own text, while movable cells start with text taken from another cell's record
 * and are swapped two taps at a time. When every button is fixed or correct, the grid turns plain
 * and a dialog appears; closing it shows the detail button and adds to the stored totals.
 */
package com.sytarex.xnsc.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.StatePair;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.Component;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;
import com.sytarex.xnsc.util.ShowUtil;
import com.sytarex.xnsc.util.StringUtil;
import com.sytarex.xnsc.view.DropMenu;
import com.sytarex.xnsc.view.FilterMoreLearnFragment;
import com.sytarex.xnsc.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 填词-交换字
 */
public class FillExchangeActivity extends AppCompatActivity implements InterfaceShiciFilterRefresh {
    /**
     * Holds one horizontal row per statePairs row. Each row holds one cell layout per column, and
     * each cell holds exactly one MyButton; findBtn, doJudgeWhole and doWholeYes all rely on this
     * nesting.
     */
    private LinearLayout llOut;

    /**
     * The puzzle parsed from the last reply, indexed [row][column]. It is null until a load parses
     * and is cleared again at the start of each parse; rows may differ in length because each is
     * sized from its own JSON array.
     */
    private StatePair[][] statePairs;

    /**
     * Request parameters. Each load path clears and refills this map before initWebData, whose new
     * MyThread copies it.
     */
    private Map<String, String> mapParam = new HashMap<>();
    private ProgressBar progressbar;
    private LinearLayout lltop11;
    private LinearLayout llTop1;

    private Button btnDetail;

    private FilterMoreLearnFragment filterMoreLearnFragment;

    /**
     * Sent as idNos on every server load; refresh replaces it with the id chosen in the filter.
     */
    private String qryFlagNo;
    /**
     * Sent as s only on the first load, then set from each reply's idata.seqNo. It is used by the
     * detail screen and by the stored totals.
     */
    private String qrySeqNo;
    private String curTopName;
    private RelativeLayout btnMenuOut;
    private ImageButton btnMenu;

    /**
     * Raw text of the last non-empty reply, kept so that doAgain can rebuild the same puzzle with
     * fresh buttons.
     */
    private String storeReturnJson;
    /**
     * Read and cleared by MyThread. When true, the next load replays storeReturnJson instead of
     * calling the server.
     */
    private boolean isAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.fragment_fill_exchange);

        //隐藏标题
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        qryFlagNo = "zo597czj";
        qrySeqNo = "482762442651";
        curTopName = "挑战·五言绝句";

        //初始化标题栏
        initTop();

        //初始化视图
        initView();
        btnMenuOut = findViewById(R.id.btnMenuOut);
        btnMenu = findViewById(R.id.btnMenu);

        //获取数据
        initUiPre();
        // initUiPre above needs the views found in initView, so it has to come after it; its
        // progress bar and cleared grid stay until the reply arrives. Unlike later loads, this
        // first request also sends s.
        mapParam.clear();
        mapParam.put("idNos", qryFlagNo);
        mapParam.put("s", qrySeqNo);
        initWebData();
        // MyThread has already copied mapParam, so this only drops the field. doReturnData sets it
        // again from the reply; until then doStoreStaYes saves nothing and the detail screen
        // receives no seqNo.
        qrySeqNo = null;
    }

    /**
     * 界面初时化
     */
    private void initUiPre() {
        // Clears the grid and its selection before a load and again before its rebuild, because
        // doContent appends rows, loads may overlap, and the lookups index llOut by row.
        progressbar.setVisibility(View.VISIBLE);
        llOut.setBackgroundResource(R.color.colorWhite);
        llOut.removeAllViews();
        curButton = null;

        btnDetail.setVisibility(View.GONE);

    }

    /**
     * 再来一题
     */
    private void doAgain() {
        initUiPre();
        // isAgain must be set before initWebData so that the new thread sees it when it runs. The
        // thread clears it, so later loads go to the server again.
        isAgain = true;
        initWebData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        filterMoreLearnFragment = new FilterMoreLearnFragment();

        btnDetail = findViewById(R.id.btnDetail);
        progressbar = findViewById(R.id.pbWait);
        llTop1 = findViewById(R.id.llTop1);
        lltop11 = findViewById(R.id.lltop11);
        llOut = findViewById(R.id.llOut);
        // Tapping lltop11 while it is shown closes the filter panel, hiding both views just as the
        // closing branch of doFilterClick does.
        lltop11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lltop11.getVisibility() == View.VISIBLE) {
                    lltop11.setVisibility(View.GONE);
                    llTop1.setVisibility(View.GONE);
                }
            }
        });

        TextView tvNext = findViewById(R.id.tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initUiPre();

                TextView tvTitle = findViewById(R.id.tvTitle);
                tvTitle.setText(curTopName);

                // Sends only idNos, without the s that the first load sent, and keeps the current
                // filter.
                mapParam.clear();
                mapParam.put("idNos", qryFlagNo);
                initWebData();
            }
        });

        TextView tvAgain = findViewById(R.id.tvAgain);
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doAgain();
            }
        });

        TextView tvTip = findViewById(R.id.tvTip);
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No puzzle yet: the first load has not come back, or it came back empty or failed.
                if (statePairs == null) return;
                // Builds the answer from each cell's v, one line per row; a grid of four rows of
                // five cells gives four lines of five values.
                StringBuilder stringBuilder = new StringBuilder();
                for (StatePair[] statePairs1 : statePairs) {
                    for (StatePair item1 : statePairs1) {
                        stringBuilder.append(item1.getV());
                    }
                    stringBuilder.append("\n");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(FillExchangeActivity.this);
                builder.setMessage(stringBuilder.toString());
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        TextView tvSta = findViewById(R.id.tvSta);
        tvSta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calStaAndShowDialog();
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FillExchangeActivity.this, SdetailActivity.class);
                intent.putExtra("seqNo", qrySeqNo);
                startActivity(intent);
            }
        });

        ImageButton btnMenu = findViewById(R.id.btnMenu);
                btnMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is rebuilt on every tap and anchored at btnMenuOut. The item
                        // keys id_help and id_filter select the action below.
                        DropMenu dropMenu = new DropMenu(FillExchangeActivity.this, btnMenuOut);
                        dropMenu.setMenuBackground(R.drawable.button_border);
                        dropMenu.addMenuItem("id_help", getResources().getString(R.string.showHelp),
                                R.drawable.ic_help_black_24dp, false, false, false);
                        dropMenu.addSplitLine();
                        dropMenu.addMenuItem("id_filter", "筛选",
                                R.drawable.ic_filter_list_black_24dp, false, false, false);
                        dropMenu.setOnMenuItemClickListener(new DropMenu.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(MenuItem item, View view) {
                                if (item.getItemKey().equals("id_help")) {
                                    //帮助
                                    AlertDialog.Builder builder = new AlertDialog.Builder(FillExchangeActivity.this);
                                    builder.setIcon(R.drawable.ic_help_black_24dp);
                                    builder.setTitle("帮助");
                                    builder.setMessage(getResources().getString(R.string.helpIndex22));
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                } else if (item.getItemKey().equals("id_filter")) {
                                    doFilterClick();
                                }
                            }
                        });
                        dropMenu.show();
                    }
                });
    }

    /**
     * 初始化处理
     */
    private void initDo() {
        doContent();
    }

    /**
     * 计算统计并显示统计结果
     */
    private void calStaAndShowDialog() {
        // staInfos[0] is the comma-led id list written by doStoreStaYes, and staInfos[1] is the
        // solve count.
        String[] staInfos = ContextUtils.getInstance(this).getGuessStaInfosForExchange();
        String staIdNos = staInfos[0];
        int cntIdNos = 0;
        if (!StringUtil.isEmpty(staIdNos)) {
            String[] staIds = staIdNos.split(",");
            // The list starts with a comma, so split yields a leading empty entry: ",12,34" gives
            // three parts and therefore a count of 2.
            cntIdNos = staIds.length - 1;
        }
        int cntTime = Integer.parseInt(staInfos[1]);
        String msg = "总计猜(" + cntIdNos + ")首\n";
        msg += "总计猜(" + cntTime + ")次";
        Component.alertDialog(this, msg, null);
    }

    private void doContent() {
        // lp1 wraps each row, lp3 makes each cell a 40dp square with 5px margins, and lp4 makes
        // each button fill its cell. A single params object is shared by all views of that kind.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(5, 5, 5, 5);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ShowUtil.dp2px(40), ShowUtil.dp2px(40));
        lp3.setMargins(5, 5, 5, 5);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // idNoR counts rows in step with llOut's children, so each button's idNoR and idNoC equal
        // the position of the cell it is added to.
        int idNoR = 0;
        for (StatePair[] statePairs1 : statePairs) {
            LinearLayout llTemp = new LinearLayout(this);
            llTemp.setLayoutParams(lp1);
            llTemp.setOrientation(LinearLayout.HORIZONTAL);
            llTemp.setBackgroundResource(R.drawable.button_border_z);
            for (int i = 0; i < statePairs1.length; i++) {
                LinearLayout llTemp2 = new LinearLayout(this);
                llTemp2.setLayoutParams(lp3);
                llTemp2.setOrientation(LinearLayout.HORIZONTAL);
                MyButton btnTemp = new MyButton(this);
                StatePair statePairTemp = statePairs[idNoR][i];
                btnTemp.setIdNoR(idNoR);
                btnTemp.setIdNoC(i);
                btnTemp.setStatePair(statePairTemp);
                // f 0 is a fixed cell that shows its own v. f 3 is a movable cell that starts out
                // showing the vv of the cell its rr/cc point to. Any other f gets neither text nor
                // a listener.
                if (statePairTemp.getF() == 0) {
                    btnTemp.setText(statePairTemp.getV());
                    btnTemp.setBackgroundResource(R.drawable.button_border);
                } else if (statePairTemp.getF() == 3) {
                    btnTemp.setText(statePairs[statePairTemp.getRr()][statePairTemp.getCc()].getVv());
                    btnTemp.setBackgroundResource(R.drawable.button_border_e3);
                    btnTemp.setF(3);
                    btnTemp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MyButton btnMyTemp = (MyButton) view;
                            // Fixed buttons, and buttons already placed correctly, ignore taps.
                            if (btnMyTemp.getF() == 0 || btnMyTemp.getF() == 1) {
                                return;
                            }
                            // The first tap selects the button with f 9. Tapping the same cell
                            // again drops the selection; the two buttons are compared by their
                            // current row and column.
                            if (curButton == null) {
                                view.setBackgroundResource(R.drawable.button_border_e9);
                                btnMyTemp.setF(9);
                                curButton = btnMyTemp;
                            } else {
                                if (btnMyTemp.getIdNoR() == curButton.getIdNoR() && btnMyTemp.getIdNoC() == curButton.getIdNoC()) {
                                    view.setBackgroundResource(R.drawable.button_border_e3);
                                    btnMyTemp.setF(3);
                                    curButton = null;
                                } else {
                                    MyButton oldButton = curButton;
                                    // 交换两个按钮所在的格子
                                    ViewGroup viewTemp1 = (ViewGroup) findBtn(oldButton);
                                    viewTemp1.removeAllViews();
                                    ViewGroup viewTemp2 = (ViewGroup) btnMyTemp.getParent();
                                    viewTemp2.removeAllViews();
                                    viewTemp1.addView(btnMyTemp);
                                    viewTemp2.addView(oldButton);
                                    // curButton still points to oldButton here. So if oldButton
                                    // sat at (0,1) and btnMyTemp at (2,3), btnMyTemp is checked
                                    // against statePairs[0][1].v, and a match fixes it with f 1.
                                    String valTemp1 = statePairs[curButton.getIdNoR()][curButton.getIdNoC()].getV();
                                    if (btnMyTemp.getText().equals(valTemp1)) {
                                        btnMyTemp.setBackgroundResource(R.drawable.button_border_e1);
                                        btnMyTemp.setF(1);
                                    } else {
                                        view.setBackgroundResource(R.drawable.button_border_e3);
                                    }
                                    // btnMyTemp still carries its old position, which is now
                                    // oldButton's cell. In the example above, oldButton is
                                    // therefore checked against statePairs[2][3].v.
                                    String valTemp2 = statePairs[btnMyTemp.getIdNoR()][btnMyTemp.getIdNoC()].getV();
                                    if (oldButton.getText().equals(valTemp2)) {
                                        oldButton.setBackgroundResource(R.drawable.button_border_e1);
                                        oldButton.setF(1);
                                    } else {
                                        oldButton.setBackgroundResource(R.drawable.button_border_e3);
                                    }
                                    //还原位置行列标记
                                    int oldIdR = curButton.getIdNoR();
                                    int oldIdC = curButton.getIdNoC();
                                    int newIdR = btnMyTemp.getIdNoR();
                                    int newIdC = btnMyTemp.getIdNoC();
                                    // Swaps the stored positions so that each button's idNoR and
                                    // idNoC name the cell it now sits in; findBtn and the next
                                    // comparison depend on this.
                                    btnMyTemp.setIdNoR(oldIdR);
                                    btnMyTemp.setIdNoC(oldIdC);
                                    oldButton.setIdNoR(newIdR);
                                    oldButton.setIdNoC(newIdC);
                                    // Clearing the selection ends this swap; the next tap starts a
                                    // new one.
                                    curButton = null;

                                    //全局判断
                                    if (doJudgeWhole()) {
                                        //界面整体
                                        doWholeYes();

                                        // 提示信息
                                        AlertDialog.Builder builder = new AlertDialog.Builder(FillExchangeActivity.this);
                                        builder.setMessage(getResources().getString(R.string.exchangeSuccess));
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int which) {
                                                dialogInterface.dismiss();

                                                // 显示查看详情按钮
                                                btnDetail.setVisibility(View.VISIBLE);
                                                btnDetail.setText("查看详情");

                                                // 统计
                                                doStoreStaYes();
                                            }
                                        });
                                        builder.show();
                                    }
                                }
                            }
                        }
                    });
                }
                btnTemp.setTextSize(16);
                btnTemp.setLayoutParams(lp4);
                btnTemp.setGravity(Gravity.CENTER);
                llTemp2.addView(btnTemp);
                llTemp.addView(llTemp2);
            }
            llOut.addView(llTemp);
            idNoR++;
        }
    }

    /**
     * The button picked by the first tap of a swap, or null when no button is picked.
     */
    private MyButton curButton;

    /**
     * Returns the cell layout, not the button, at the stored row and column. For row 2, column 3
     * this is the fourth cell of the third row; the swap code casts the result to ViewGroup.
     */
    private View findBtn(MyButton btn) {
        int temFlagR = btn.getIdNoR();
        int temFlagC = btn.getIdNoC();
        return ((ViewGroup) llOut.getChildAt(temFlagR)).getChildAt(temFlagC);
    }

    /**
     * Returns true only when every button is fixed (f 0) or correct (f 1). The first selected (9)
     * or movable (3) button leaves both loops at once through the labelled break; an empty grid
     * returns true.
     */
    private boolean doJudgeWhole() {
        boolean judge = true;
        int cntTopR = llOut.getChildCount();
        out:
        for (int i = 0; i < cntTopR; i++) {
            ViewGroup vgTemp1 = (ViewGroup) llOut.getChildAt(i);
            int cntChildTemp = vgTemp1.getChildCount();
            for (int j = 0; j < cntChildTemp; j++) {
                LinearLayout linlayTemp = (LinearLayout) vgTemp1.getChildAt(j);
                MyButton btnTemp = (MyButton) linlayTemp.getChildAt(0);
                if (btnTemp.getF() != 0 && btnTemp.getF() != 1) {
                    judge = false;
                    break out;
                }
            }
        }
        return judge;
    }

    /**
     * Gives every button the plain border, replacing the selection and correct-cell colours once
     * the puzzle is solved.
     */
    private void doWholeYes() {
        int cntTopR = llOut.getChildCount();
        for (int i = 0; i < cntTopR; i++) {
            ViewGroup vgTemp1 = (ViewGroup) llOut.getChildAt(i);
            int cntChildTemp = vgTemp1.getChildCount();
            for (int j = 0; j < cntChildTemp; j++) {
                LinearLayout linlayTemp = (LinearLayout) vgTemp1.getChildAt(j);
                MyButton btnTemp = (MyButton) linlayTemp.getChildAt(0);
                btnTemp.setBackgroundResource(R.drawable.button_border);
            }
        }
    }

    /**
     * 初始化标题
     */
    private void initTop() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(curTopName);
        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FillExchangeActivity.this.finish();
            }
        });
        // 设置状态栏颜色
        ContextUtils.getInstance(this).doSubjectColor(this.getWindow(), ContextUtils.getInstance(this).getSubjectColor());
        // 标题区背景色
        int subjectColor = ContextUtils.getInstance(this).getSubjectColor();
        // subjectColor is a colour resource id, resolved through ContextCompat.getColor for the
        // title bar background.
        findViewById(R.id.layout_titlebar).setBackgroundColor(ContextCompat.getColor(this, subjectColor));
    }

    /**
     * 获取数据
     */
    private void initWebData() {
        // Each call starts its own thread, and that thread's MyThread copies mapParam while it is
        // being built here on the UI thread.
        new Thread(new MyThread()).start();
    }

    /**
     * 获取完数据后的界面处理
     */
    private void doReturnData(String result) {
        // Runs on the UI thread. Clearing first means that an empty or failing reply leaves an
        // empty grid with the progress bar hidden.
        try {
            initUiPre();
            progressbar.setVisibility(View.GONE);
            // On empty input, storeReturnJson and statePairs keep their previous values.
            if (StringUtil.isEmpty(result)) return;
            // Stored before parsing, so doAgain replays this raw text even if parsing it then
            // fails.
            storeReturnJson = result;
            statePairs = null;
            // Expects idata holding a seqNo and a poemContent array of rows, each row an array of
            // cells with v, f, r, c, vv, rr and cc. A missing key throws, and the exception is
            // printed below.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject iData = jsonObject.getJSONObject("idata");
            qrySeqNo = iData.getString("seqNo");
            JSONArray poemContent = iData.getJSONArray("poemContent");
            statePairs = new StatePair[poemContent.length()][];
            for (int i = 0; i < poemContent.length(); i++) {
                JSONArray subArray = (JSONArray) poemContent.get(i);
                statePairs[i] = new StatePair[subArray.length()];
                for (int j = 0; j < subArray.length(); j++) {
                    JSONObject item = subArray.getJSONObject(j);
                    StatePair statePair = new StatePair(item.getString("v"), item.getInt("f"), item.getInt("r"), item.getInt("c"), item.getString("vv"), item.getInt("rr"), item.getInt("cc"));
                    statePairs[i][j] = statePair;
                }
            }
            //初始化处理
            initDo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存统计-各项+1
     */
    private void doStoreStaYes() {
        // Nothing is saved without a seqNo taken from a reply.
        if (StringUtil.isEmpty(qrySeqNo)) return;
        String[] staInfos = ContextUtils.getInstance(this).getGuessStaInfosForExchange();
        // Totals are saved only when the stored array holds the id list, the try count and the
        // success count.
        if (null != staInfos && staInfos.length >= 3) {
            String staIdNos = "";
            int cntTime = 0;
            int cntSuccess = 0;
            try {
                //去除重复的idNo
                if (null != staInfos[0]) staIdNos = staInfos[0];
                String idStr = "," + qrySeqNo;
                // Matches whole ids between commas, which keeps the list free of repeats of an id
                // already present. ",12,34" with seqNo 3 becomes ",12,34,3".
                if (!(staIdNos + ",").contains(idStr + ",")) {
                    staIdNos += idStr;
                }

                // If parsing fails here, the counter stays at 0 and is saved as 1; the id list has
                // already been updated above.
                cntTime = Integer.parseInt(staInfos[1]);
                cntSuccess = Integer.parseInt(staInfos[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] nowStaInfos = new String[3];
            nowStaInfos[0] = staIdNos;
            // Each solve adds one to both counts, so "5" and "3" become "6" and "4".
            nowStaInfos[1] = String.valueOf(++cntTime);
            nowStaInfos[2] = String.valueOf(++cntSuccess);
            ContextUtils.getInstance(this).saveGuessStaInfosForExchange(nowStaInfos);
        }
    }

    /**
     * 筛选
     */
    private void doFilterClick() {
        // The transaction is begun every time but committed only when the panel opens, which is
        // when the fragment is placed into llTop1.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (llTop1.getVisibility() == View.VISIBLE) {
            llTop1.setVisibility(View.GONE);
            lltop11.setVisibility(View.GONE);
        } else {
            llTop1.setVisibility(View.VISIBLE);
            lltop11.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_up_red_24dp);
            if (null != drawable) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }

            // 替换筛选内容
            ft.replace(R.id.llTop1, filterMoreLearnFragment);
            ft.commit();
        }
    }

    /**
     * 重新加载数据
     */
    @Override
    public void refresh(Intent intent) {
        // 替换筛选内容
        doFilterClick();
        // The doFilterClick call above closes the panel when it is open. The chosen id becomes
        // idNos and the title takes the chosen name; no s is sent.
        qryFlagNo = intent.getStringExtra("idNo");
        curTopName = "挑战·" + intent.getStringExtra("idName");
        //标题
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(curTopName);
        //清界面
        initUiPre();
        //清数据
        mapParam.clear();
        mapParam.put("idNos", qryFlagNo);

        //获取数据
        initWebData();
    }

    // 异步请求数据
    private class MyThread implements Runnable {
        // Copied on the UI thread as the load starts, so a later tap that refills mapParam does not
        // change this request.
        private final Map<String, String> params = new HashMap<>(mapParam);

        @Override
        public void run() {
            // Gives this worker thread a Looper. It is quit before loop() below, so the thread
            // then ends.
            Looper.prepare();
            try {
                // Replay path: the saved reply is read before the 500 ms pause and is then posted
                // to the UI thread like a server reply.
                if (isAgain) {
                    isAgain = false;
                    String storeTemp = storeReturnJson;
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doReturnData(storeTemp);
                        }
                    });
                } else {
                    // params is the copy of mapParam taken when this load started.
                    final String result = CommuniAction.getHttpBackStrJson(CommDictAction.apPoemGuessexchange, params, CommDictAction.METHOD_POST);
                    // doReturnData touches views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doReturnData(result);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }
}
