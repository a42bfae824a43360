/*
 * Runs a fill-in-the-blank poem game. A background worker posts the chosen filter to a server, and
 * the JSON reply is parsed on the UI thread into the poem's lines and a grid of candidate
 * characters. One line, picked by the reply, is drawn as empty slot buttons. Tapping a candidate
 * moves its text into the first empty slot, and mapDuiying records the move so that tapping the
 * slot sends the text back. When the line is full it is checked against the answer, and the
 * dialog's callback updates guess counts kept through ContextUtils and locks the board through
 * chooseClickFlag. onCreate, next, redo and filter refresh each reset the board with initUiPre
 * before loading.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.util.Strings;
import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.Component;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;
import com.sytarex.xnsc.util.ShowUtil;
import com.sytarex.xnsc.util.StringUtil;
import com.sytarex.xnsc.view.DropMenu;
import com.sytarex.xnsc.view.FilterSubjectLearnFragment;
import com.sytarex.xnsc.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FillActivity extends AppCompatActivity implements InterfaceShiciFilterRefresh {
    /**
     * Last non-empty server reply; the redo path parses it again so the same puzzle is rebuilt
     * without a request.
     */
    private String storeReturnJson;
    /**
     * Index of the poem line the player must fill; set from the reply's guessNum and used as the
     * row into both llOut and infoPairs.
     */
    private int guessRownum = 0;
    /**
     * Filter value sent as idNos; after the first load it holds a fixed value until refresh
     * replaces it with the filter's choice.
     */
    private String qryFlagNo;
    /**
     * Puzzle id from the latest reply; it feeds the detail screen and the ids kept in the guess
     * statistics, and the early returns in both store methods need it.
     */
    private String qrySeqNo;
    /**
     * Maps a slot position "row-col" in the guess line to the "row-col" of the candidate button
     * its text came from; entries are added in doJudge and removed in doUp.
     */
    private Map<String, String> mapDuiying = new HashMap<>();
    private String curTopName;

    private Button btnDetail;
    /**
     * Request parameters; MyThread copies them when it is built, so they must be filled before
     * initWebData is called.
     */
    private Map<String, String> mapParam = new HashMap<>();
    private ProgressBar progressbar;
    /**
     * Answer text per poem line as [line][char]; null until a reply parses, and cleared again just
     * before each parse.
     */
    private InfoPair[][] infoPairs;
    /**
     * Candidate characters per choice row; every row the reply lists replaces the matching row
     * array.
     */
    private InfoPair[][] infoPairsChoose;
    private LinearLayout llOut;
    private LinearLayout llChooseOut;
    private LinearLayout llTop1;
    private LinearLayout lltop11;
    private RelativeLayout btnMenuOut;
    private ImageButton btnMenu;
    private FilterSubjectLearnFragment filterSubjectLearnFragment;

    /**
     * Gates taps on slot and candidate buttons; initUiPre sets it, updateSta and doStoreStaNo
     * clear it once a guess is scored.
     */
    private boolean chooseClickFlag = true;

    /**
     * Set on the UI thread by doAgain and cleared by the worker that reads it, so it affects only
     * the next load.
     */
    private boolean isAgain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be dropped before setContentView; afterwards the window can no
        // longer change it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_fill);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        // The extras pick the first puzzle: idName goes into the title, idNos is the filter and
        // seqNo asks for a specific puzzle.
        Intent intent = getIntent();
        String idName = intent.getStringExtra("idName");
        qryFlagNo = intent.getStringExtra("idNos");
        qrySeqNo = intent.getStringExtra("seqNo");
        curTopName = "挑战·" + idName;
        initTop();
        initView();
        btnMenuOut = findViewById(R.id.btnMenuOut);
        btnMenu = findViewById(R.id.btnMenu);
        initUiPre();
        // The first request sends seqNo as "s"; later next and refresh requests send only idNos.
        mapParam.clear();
        mapParam.put("idNos", qryFlagNo);
        mapParam.put("s", qrySeqNo);
        initWebData();

        // These are reset after the worker was built, so the first request keeps the intent
        // values, and later next taps use the fixed title and filter. qrySeqNo stays null until
        // the reply sets it.
        qrySeqNo = null;
        curTopName = "唐诗三百首";
        qryFlagNo = "clu5w5cj5";
    }

    /**
     * Resets the board before a load, and again as its result arrives so that loads that overlap
     * leave one board: clicks re-enabled, spinner shown, both grids emptied, detail button hidden.
     */
    private void initUiPre() {   //前置初始化
        chooseClickFlag = true;
        progressbar.setVisibility(View.VISIBLE);
        llOut.setBackgroundResource(R.color.colorWhite);
        llChooseOut.removeAllViews();
        llOut.removeAllViews();
        btnDetail.setVisibility(View.GONE);
    }

    /**
     * isAgain makes the worker replay storeReturnJson instead of calling the server.
     */
    private void doAgain() {
        initUiPre();
        isAgain = true;
        initWebData();
    }

    /**
     * Freezes the guess line after scoring: the slot texts are joined, for example "春眠不觉晓", and
     * the buttons are replaced by one framed TextView. The row gets a failure or success
     * background.
     */
    private void updateSta(boolean isFailure) {
        chooseClickFlag = false;
        ViewGroup vg = (ViewGroup) llOut.getChildAt(guessRownum);
        int childCount = vg.getChildCount();
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < childCount; i++) {
            Button childView = (Button) vg.getChildAt(i);
            CharSequence value = childView.getText();
            str.append(value);
        }
        // The slot buttons are removed after their text is read, because the loop above casts
        // every child to Button.
        vg.removeAllViews();
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(30, 10, 30, 10);
        TextView textView = new TextView(FillActivity.this);
        textView.setText(str.toString());
        textView.setTextSize(20);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.button_border);
        textView.setPadding(5, 5, 5, 5);
        vg.addView(textView);
        if (isFailure) {
            vg.setBackgroundResource(R.drawable.button_border_failure);
        } else {
            vg.setBackgroundResource(R.drawable.button_border_s);
        }

    }

    /**
     * Looks up the shared views and wires every button; it must run before initUiPre, which uses
     * progressbar, llOut, llChooseOut and btnDetail.
     */
    private void initView() {
        // One fragment instance is made here and reused each time doFilterClick shows the filter
        // panel.
        filterSubjectLearnFragment = new FilterSubjectLearnFragment();
        btnDetail = findViewById(R.id.btnDetail);
        progressbar = findViewById(R.id.pbWait);
        llTop1 = findViewById(R.id.llTop1);
        lltop11 = findViewById(R.id.lltop11);
        llOut = findViewById(R.id.llOut);
        llChooseOut = findViewById(R.id.llChoose);
        // Tapping the open filter header closes both the header and the fragment container.
        lltop11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lltop11.getVisibility() == View.VISIBLE) {
                    lltop11.setVisibility(View.GONE);
                    llTop1.setVisibility(View.GONE);
                }
            }
        });
        // Next loads a new puzzle with the current filter and title and no seqNo, so the server
        // picks the puzzle.
        findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initUiPre();
                ((TextView) findViewById(R.id.tvTitle)).setText(curTopName);
                mapParam.clear();
                mapParam.put("idNos", qryFlagNo);
                initWebData();
            }
        });
        findViewById(R.id.tvAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAgain();
            }
        });
        findViewById(R.id.tvTip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No puzzle yet: the first load has not come back, or it came back empty or failed.
                if (infoPairs == null) return;
                // The dialog text is built from every InfoPair in the guess line, which is the
                // answer to the current puzzle.
                StringBuilder showMsg = new StringBuilder();
                InfoPair[] infoPair = infoPairs[guessRownum];
                for (InfoPair pair : infoPair) {
                    showMsg.append(pair);
                }
                Component.alertDialog(FillActivity.this, showMsg.toString(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });
        findViewById(R.id.tvSta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calStaAndShowDialog();
            }
        });
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the puzzle id from the latest reply; this button
                // shows only after a correct guess.
                Intent intent = new Intent();
                intent.setClass(FillActivity.this, SdetailActivity.class);
                intent.putExtra("seqNo", qrySeqNo);
                startActivity(intent);
            }
        });
                // Builds a fresh drop menu, anchored on btnMenuOut, on each tap; the help item
                // shows a dialog and the filter item toggles the filter panel.
                findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DropMenu dropMenu = new DropMenu(FillActivity.this, btnMenuOut);
                        dropMenu.setMenuBackground(R.drawable.button_border);
                        dropMenu.addMenuItem("id_help", getResources().getString(R.string.showHelp), R.drawable.ic_help_black_24dp, false, false, false);
                        dropMenu.addSplitLine();
                        dropMenu.addMenuItem("id_filter", "筛选", R.drawable.ic_filter_list_black_24dp, false, false, false);
                        dropMenu.setOnMenuItemClickListener(new DropMenu.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(MenuItem menuItem, View view) {
                                if (menuItem.getItemKey().equals("id_help")) {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(FillActivity.this);
                                    dialog.setIcon(R.drawable.ic_help_black_24dp);
                                    dialog.setTitle("帮助");
                                    dialog.setMessage(getResources().getString(R.string.tipTiaozhanHelp));
                                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } else if (menuItem.getItemKey().equals("id_filter")) {
                                    doFilterClick();
                                }
                            }
                        });
                        dropMenu.show();

                    }
                });
    }

    /**
     * The guess line must be built before the choices: a choice tap looks up the guess row through
     * guessRownum.
     */
    private void initDo() {
        doContent();
        doChoose();
    }

    /**
     * Reads the stored statistics as [ids, guesses, right, wrong]. The ids string starts with a
     * comma, so ",a,b" splits into three parts, and minus one gives 2 puzzles.
     */
    private void calStaAndShowDialog() {
        String[] guessStaInfos = ContextUtils.getInstance(FillActivity.this).getGuessStaInfos();
        String chengShiIds = guessStaInfos[0];
        int chengShiCount =0;
        if (!StringUtil.isEmpty(chengShiIds)) {
            String[] chengshiArray = chengShiIds.split(",");
            chengShiCount = chengshiArray.length-1;
        }
        // The count fields are parsed without a guard, so they must hold integer text here.
        int guessCount = Integer.parseInt(guessStaInfos[1]);
        int guessRightCount = Integer.parseInt(guessStaInfos[2]);
        int guessWrongCount = Integer.parseInt(guessStaInfos[3]);
        String text1 = "总计猜诗/词(" + chengShiCount + ")首，";
        String text2 = "总计猜(" + guessCount + ")次，猜对(" + guessRightCount + ")次，猜错(" + guessWrongCount + ")次";
        Component.alertDialog(this, text1 + text2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Adds one row to llOut for each poem line, in order, so child index equals line index. Only
     * line guessRownum becomes 40dp empty slot buttons; every other line shows its full text.
     */
    private void doContent() {
        //外层整体横线
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(5, 5, 5, 5);
        rowParams.gravity = Gravity.CENTER;
        //小横线
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ShowUtil.dp2px(40f), ShowUtil.dp2px(40f));
        cellParams.setMargins(2, 5, 5, 5);
        //文字
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(10, 10, 10, 10);

        int rowIndex = 0;
        for (InfoPair[] infoPair : infoPairs) {
            LinearLayout ll = new LinearLayout(FillActivity.this);
            ll.setLayoutParams(rowParams);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // Slots start empty; doJudge fills them in order from left to right, and doUp empties
            // them again.
            if (rowIndex == guessRownum) {
                ll.setBackgroundResource(R.drawable.button_border_z);
                for (int i = 0; i < infoPair.length; i++) {
                    Button bt = new Button(FillActivity.this);
                    // Slot position "row-col"; doUp uses it as the key into mapDuiying.
                    final String slotPosition = "" + rowIndex + "-" + i;
                    bt.setText("");
                    bt.setTextSize(16);
                    bt.setLayoutParams(cellParams);
                    bt.setBackgroundResource(R.drawable.button_border);
                    bt.setGravity(Gravity.CENTER);
                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chooseClickFlag) doUp(v, slotPosition);
                        }
                    });
                    ll.addView(bt);
                }
            } else {
                // Lines other than the guess line are joined into one TextView, for example four
                // chars into "床前明月光" when the line has five entries.
                StringBuilder contentStr= new StringBuilder();
                for (InfoPair infoPair1:infoPair){
                    contentStr.append(infoPair1.getValue());
                }
                //有结果了
                TextView textView = new TextView(FillActivity.this);
                textView.setText(contentStr.toString());
                textView.setTextSize(20);
                textView.setLayoutParams(textParams);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.button_border);
                textView.setPadding(30, 5, 30, 5);
                ll.addView(textView);
            }
            llOut.addView(ll);
            rowIndex++;
        }
    }

    /**
     * Adds one row of 110px buttons to llChooseOut for each candidate row; a tapped button gives
     * its text to the guess line and is left empty.
     */
    private void doChoose() {
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(110, 110);
        cellParams.setMargins(5, 5, 5, 5);
        int rowIndex = 0;
        for (InfoPair[] infoPair : infoPairsChoose) {
            LinearLayout ll = new LinearLayout(FillActivity.this);
            ll.setLayoutParams(rowParams);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            int columnIndex = 0;
            for (InfoPair x : infoPair) {
                // The position is fixed when the button is made; doUp parses it back to find this
                // button again.
                final String strLocation = "" + rowIndex + "-" + columnIndex;
                Button bt = new Button(FillActivity.this);
                bt.setText(x.getValue());
                bt.setTextSize(20);
                bt.setLayoutParams(cellParams);
                bt.setPadding(0, 0, 0, 0);
                bt.setBackgroundResource(R.drawable.button_border_a);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chooseClickFlag) doJudge(v, strLocation);
                    }
                });
                ll.addView(bt);
                columnIndex++;
            }
            llChooseOut.addView(ll);
            rowIndex++;
        }
    }

    /**
     * True only when no slot in the guess line is empty or whitespace, which means the player has
     * placed a char in each slot.
     */
    private boolean doJudgeWholeStateIsFull() {
        //判断当前行所有的格子是否有空的
        ViewGroup vg = (ViewGroup) llOut.getChildAt(guessRownum);
        int childrenCount = vg.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            Button childView = (Button) vg.getChildAt(i);
            String value = childView.getText().toString();
            if (Strings.isEmptyOrWhitespace(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares slot i with infoPairs[guessRownum][i] and stops at the first mismatch.
     */
    private boolean doJudgeWholeStateYesOrNot() {
        //判断当前行是否正确
        boolean rightFlag = true;
        ViewGroup vg = (ViewGroup) llOut.getChildAt(guessRownum);
        int childrenCount = vg.getChildCount();

        for (int i = 0; i < childrenCount; i++) {
            Button childView = (Button) vg.getChildAt(i);
            CharSequence value = childView.getText();
            if (!value.equals(infoPairs[guessRownum][i].getValue())) {
                rightFlag = false;
                break;
            }
        }
        // A correct line drops the per-cell hint colours back to the plain border; a wrong line
        // keeps them and marks the whole row with the error background.
        if (rightFlag) {
            vg.setBackgroundResource(R.drawable.button_border);
            for (int i = 0; i < childrenCount; i++) {
                Button childView = (Button) vg.getChildAt(i);
                childView.setBackgroundResource(R.drawable.button_border);
            }
        } else {
            vg.setBackgroundResource(R.drawable.button_border_error);
        }
        return rightFlag;
    }

    /**
     * Undoes a placement: a non-empty slot looks up where its text came from and writes the text
     * back there. The slot is emptied and the mapping dropped.
     */
    private void doUp(View view, String position) {
        final Button btn1 = (Button) view;
        String value = btn1.getText().toString();
        if (StringUtil.isEmpty(value)) return;
        //判断哪个btn为空  此时的位置作为key 答案所在位置作为value  值
        String duiying = mapDuiying.get(position);
        if (StringUtil.isEmpty(duiying)) return;
        // Reads one digit on each side of the dash, so "1-3" gives choice row 1, column 3; this
        // holds only for indices 0 to 9.
        int xx = Integer.parseInt(String.valueOf(duiying.charAt(0)));
        int yy = Integer.parseInt(String.valueOf(duiying.charAt(2)));
        if (llChooseOut == null) {
            return;
        }
        // Finds choice row xx and then button yy; if either index is past the end, nothing changes
        // and the mapping stays.
        int childCount1 = llChooseOut.getChildCount();
        for (int i = 0; i < childCount1; i++) {
            if (i == xx) {
                ViewGroup vg = (ViewGroup) llChooseOut.getChildAt(i);
                int childCount2 = vg.getChildCount();
                for (int j = 0; j < childCount2; j++) {
                    if (j == yy) {
                        final Button btn2 = (Button) vg.getChildAt(j);
                        btn2.setText(value);
                        btn1.setText("");
                        mapDuiying.remove(position);//移除掉
                        return;
                    }
                }
            }
        }
    }

    /**
     * Places a tapped candidate's text in the first empty slot of the guess line and empties the
     * candidate. It then scores the line if that filled it.
     */
    private void doJudge(View view, String strLocation) {
        String text = ((Button) view).getText().toString();
        if (StringUtil.isEmpty(text)) return;
        if (llOut == null) return;
        ViewGroup vg = (ViewGroup) llOut.getChildAt(guessRownum);
        int childrenCount = vg.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            Button childView = (Button) vg.getChildAt(i);
            String value = childView.getText().toString();
            if (Strings.isEmptyOrWhitespace(value)) {
                // The mapping is recorded before the text moves, so doUp can return the char to
                // this candidate later.
                mapDuiying.put(guessRownum + "-" + i, strLocation);//将大块id作为key  拖拽id作为value
                // The slot's background already tells whether this char matches the answer at its
                // position: style a for a mismatch, b for a match.
                if (!text.equals(infoPairs[guessRownum][i].getValue())) {
                    childView.setBackgroundResource(R.drawable.button_border_a);
                    childView.setText(text);
                } else {
                    childView.setBackgroundResource(R.drawable.button_border_b);
                    childView.setText(text);
                }
                ((Button) view).setText("");
                break;
            }
        }
        // Checked after every tap, so the last placed char triggers scoring. The dialog callbacks
        // save the statistics and lock the board.
        if (doJudgeWholeStateIsFull()) {
            if (doJudgeWholeStateYesOrNot()) {
                Component.alertDialog(this, "很好，猜写正确！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnDetail.setVisibility(View.VISIBLE);
                        btnDetail.setText("查看详情");


                        doStoreStaYes();
                    }
                });
            } else {
                btnDetail.setVisibility(View.GONE);
                Component.alertDialog(this, "猜写错误，点击「重做」再来一次吧！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doStoreStaNo();
                    }
                });

            }
        }

    }

    /**
     * Sets the title from curTopName, which must be set first, wires back to finish the activity,
     * and paints the status window and title bar in the stored theme colour.
     */
    private void initTop() {
        ((TextView) findViewById(R.id.tvTitle)).setText(curTopName);
        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FillActivity.this.finish();
            }
        });

        ContextUtils cu = ContextUtils.getInstance(FillActivity.this);
        Window window = getWindow();
        cu.doSubjectColor(window, cu.getSubjectColor());
        int titleColor = cu.getSubjectColor();
        View layoutTitlebar = findViewById(R.id.layout_titlebar);
        layoutTitlebar.setBackgroundColor(ContextCompat.getColor(FillActivity.this,titleColor));

    }

    /**
     * Each load runs on a new thread; the reply is always handed back to the UI thread through
     * runOnUiThread.
     */
    private void initWebData() {
        new Thread(new MyThread()).start();
    }

    /**
     * Worker for one load: it either replays storeReturnJson or posts params to the poem-guess
     * endpoint, then calls doReturnData on the UI thread.
     */
    private class MyThread implements Runnable {
        // Copied on the UI thread as the load starts, so a later tap that refills mapParam does not
        // change this request.
        private final Map<String, String> params = new HashMap<>(mapParam);

        public void run() {
            // Gives this worker a Looper; it is quit before the Looper.loop() at the end, so the
            // thread then ends.
            Looper.prepare();
            try {
                // The flag is cleared here, so only this load replays; the short sleep keeps the
                // spinner shown before the board is rebuilt.
                if (isAgain) {
                    isAgain = false;
                    final String startReturnJson = storeReturnJson;
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            doReturnData(startReturnJson);
                        }
                    });
                } else {
                    // A blocking POST, which is why it runs off the UI thread; whatever string
                    // comes back, empty included, goes to doReturnData.
                    String url = CommDictAction.apPoemGuess;
                    final String startReturnJson = CommuniAction.getHttpBackStrJson(url, params, CommDictAction.METHOD_POST);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            doReturnData(startReturnJson);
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

    /**
     * Parses {"idata":{"seqNo","guessNum","poemContent":[[..]],"guessList":[[..]]}} into the
     * puzzle fields and builds both grids. Any parse error is printed and leaves the board empty.
     */
    private void doReturnData(String startReturnJson) {
        try {
            // Resets the board again so that a reply from an earlier overlapping load cannot add a
            // second set of rows.
            initUiPre();
            progressbar.setVisibility(View.GONE);
            // An empty reply keeps the previous storeReturnJson and grids data and shows an empty
            // board.
            if (StringUtil.isEmpty(startReturnJson)) return;
            storeReturnJson = startReturnJson;
            // Cleared before parsing, so a reply that fails partway leaves no puzzle for the tip
            // button.
            infoPairs = null;
            infoPairsChoose = null;
            JSONObject jsonObject = new JSONObject(startReturnJson).getJSONObject("idata");
            qrySeqNo = jsonObject.getString("seqNo");
            // guessNum picks which poem line becomes the slots; it is used as an index into
            // poemContent without a range check.
            guessRownum = jsonObject.getInt("guessNum");

            JSONArray jsonArray = jsonObject.getJSONArray("poemContent");
            infoPairs = new InfoPair[jsonArray.length()][];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray jsonArray1 = (JSONArray) jsonArray.get(i);
                infoPairs[i] = new InfoPair[jsonArray1.length()];
                for (int j = 0; j < jsonArray1.length(); j++) {
                    String value = jsonArray1.getString(j);
                    InfoPair infoPair = new InfoPair("1000", value);
                    infoPairs[i][j] = infoPair;
                }
            }

            JSONArray jsonArray2 = jsonObject.getJSONArray("guessList");
            // Sized for two choice rows; each row in guessList is swapped for an array of that
            // row's length, for example 2 rows of 5 chars.
            infoPairsChoose = new InfoPair[2][5];
            for (int i = 0; i < jsonArray2.length(); i++) {
                JSONArray jsonArray3 = (JSONArray) jsonArray2.get(i);
                infoPairsChoose[i] = new InfoPair[jsonArray3.length()];
                for (int j = 0; j < jsonArray3.length(); j++) {
                    String value = jsonArray3.getString(j);
                    InfoPair infoPair = new InfoPair("1000", value);
                    infoPairsChoose[i][j] = infoPair;
                }
            }
            // Runs only after both arrays are fully built, since doContent and doChoose read them.
            initDo();//开始内容填写
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a correct guess: the puzzle id is added to the stored id list if missing, the total
     * and right counts grow by one, and the line is frozen as a success.
     */
    private void doStoreStaYes() {
        if (StringUtil.isEmpty(qrySeqNo)) return;
        String[] guessStaInfos = ContextUtils.getInstance(FillActivity.this).getGuessStaInfos();
        // Without all four stored fields nothing is saved, and the line stays open.
        if (guessStaInfos == null || guessStaInfos.length < 4) return;
        //chengshi,guessCount,guessRightCount,guessWrongCount
        String chengShiIds = "";
        int guessCount = 0;
        int guessRightCount = 0;
        int guessWrongCount = 0;
        // Fields parse in order, so if one fails, the ones before it keep their values and the
        // rest stay 0.
        try {
            if (guessStaInfos[0] != null) chengShiIds = guessStaInfos[0];
            guessCount = Integer.parseInt(guessStaInfos[1]);
            guessRightCount = Integer.parseInt(guessStaInfos[2]);
            guessWrongCount = Integer.parseInt(guessStaInfos[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Leading comma on every append keeps the split-minus-one count in calStaAndShowDialog
        // correct, and lets the test match whole ids only.
        if (!(chengShiIds + ",").contains("," + qrySeqNo + ",")) {
            chengShiIds += "," + qrySeqNo;
        }
        // For example 7 guesses, 5 right and 2 wrong become 8, 6 and 2.
        guessCount += 1;
        guessRightCount += 1;
        String[] newGuess = new String[]{chengShiIds, String.valueOf(guessCount), String.valueOf(guessRightCount),
                String.valueOf(guessWrongCount)};
        ContextUtils.getInstance(FillActivity.this).saveGuessStaInfos(newGuess);
        updateSta(false);
    }

    /**
     * Records a wrong guess the same way, but grows the total and wrong counts and freezes the
     * line with the failure style.
     */
    private void doStoreStaNo() {
        // Taps are blocked before the early returns, so the board locks even when the statistics
        // cannot be saved.
        chooseClickFlag = false;
        if (StringUtil.isEmpty(qrySeqNo)) return;
        String[] guessStaInfos = ContextUtils.getInstance(FillActivity.this).getGuessStaInfos();
        if (guessStaInfos == null || guessStaInfos.length < 4) return;
        //chengshi,guessCount,guessRightCount,guessWrongCount
        String chengShiIds = "";
        int guessCount = 0;
        int guessRightCount = 0;
        int guessWrongCount = 0;
        try {
            if (guessStaInfos[0] != null) chengShiIds = guessStaInfos[0];
            guessCount = Integer.parseInt(guessStaInfos[1]);
            guessRightCount = Integer.parseInt(guessStaInfos[2]);
            guessWrongCount = Integer.parseInt(guessStaInfos[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!(chengShiIds + ",").contains("," + qrySeqNo + ",")) {
            chengShiIds += "," + qrySeqNo;
        }
        guessCount += 1;
        guessWrongCount += 1;
        String[] newGuess = new String[]{chengShiIds, String.valueOf(guessCount), String.valueOf(guessRightCount),
                String.valueOf(guessWrongCount)};
        ContextUtils.getInstance(FillActivity.this).saveGuessStaInfos(newGuess);
        updateSta(true);
    }

    /**
     * Callback from the filter fragment: it closes the open filter panel, keeps the new filter for
     * later next taps, retitles the screen and loads a puzzle for it.
     */
    @Override
    public void refresh(Intent intent) {
        doFilterClick();
        // The filter id is read from the "idNo" extra, while onCreate reads "idNos".
        qryFlagNo = intent.getStringExtra("idNo");
        curTopName = "挑战·" + intent.getStringExtra("idName");
        ((TextView) FillActivity.this.findViewById(R.id.tvTitle)).setText(curTopName);
        initUiPre();
        mapParam.clear();
        mapParam.put("idNos", qryFlagNo);
        initWebData();
    }

    /**
     * Toggles the filter panel: a visible panel and header are hidden, otherwise both are shown
     * and the shared fragment is placed in llTop1.
     */
    private void doFilterClick() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (llTop1.getVisibility() == View.VISIBLE) {
            llTop1.setVisibility(View.GONE);
            lltop11.setVisibility(View.GONE);
        } else {
            llTop1.setVisibility(View.VISIBLE);
            lltop11.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(FillActivity.this, R.drawable.ic_keyboard_arrow_up_red_24dp);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            // The fragment transaction is committed only on the show path; the hide path just
            // changes view visibility.
            ft.replace(R.id.llTop1, filterSubjectLearnFragment);
            ft.commit();
        }

    }
}
