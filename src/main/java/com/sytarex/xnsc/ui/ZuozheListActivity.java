/*
 * Shows poets in two tabbed pages, one by dynasty and one by pinyin, using a ViewPager linked to a
 * TabLayout. initIndex fills the fragment list and the tab labels before initView hands both lists
 * to ShiciViewPageAdapter. Through InterfaceShiciFilter, toList takes an Intent built elsewhere,
 * points it at ShiciListActivity and starts it.
 */
package com.sytarex.xnsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.ShiciViewPageAdapter;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilter;
import com.sytarex.xnsc.view.ZuozheFragment;
import com.sytarex.xnsc.view.ZuozhePinyinFragment;

import java.util.ArrayList;
import java.util.List;

public class ZuozheListActivity extends AppCompatActivity implements InterfaceShiciFilter {

    ViewPager viewPager;

    ShiciViewPageAdapter mAdapter;

    /**
     * Kept in step with tabFlagList by index: the fragment at index i shows under label i.
     */
    List listFragment = new ArrayList();
    List<InfoPair> tabFlagList = new ArrayList<InfoPair>();

    TabLayout tab_layout;
    TextView tvTitle;

    boolean	isFirst=false;   //第一次加载

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zuozhe_list);
        getSupportActionBar().hide();
        initTop();

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //创建数据值
        initIndex();
        // initIndex must run first, because initView builds the adapter from the lists it fills.
        initView();
    }

    private void initIndex(){
        // The ZuozheFragment at index 0 pairs with "1001" (朝代), and the ZuozhePinyinFragment at
        // index 1 pairs with "1002" (拼音).
        listFragment.add(new ZuozheFragment());
        listFragment.add(new ZuozhePinyinFragment());

        tabFlagList.add(new InfoPair("1001","朝代"));
        tabFlagList.add(new InfoPair("1002","拼音"));


    }

    private void initView(){
        tvTitle = findViewById(R.id.tvTitle);

        viewPager = findViewById(R.id.viewPager);
        tab_layout = findViewById(R.id.tab_layout);

        // The tabs are linked before the adapter is set. The TabLayout rebuilds its tabs from the
        // pager's adapter once one is attached.
        tab_layout.setupWithViewPager(viewPager);
        // Scrollable mode lets tabs keep their natural width instead of being squeezed to fit the
        // screen.
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);

        mAdapter = new ShiciViewPageAdapter(getSupportFragmentManager(), listFragment,tabFlagList);
        viewPager.setAdapter(mAdapter);

        // 设置滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    @Override
    public void toList(Intent it) {
        it.setClass(this, ShiciListActivity.class);
        startActivity(it);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initTop(){
        TextView tvTitle= findViewById(R.id.tvTitle);
        tvTitle.setText("更多作者");

        // The window and the title bar both take the same subject colour, which is a resource id
        // resolved through getColor.
        ContextUtils.getInstance(this).doSubjectColor(getWindow(),ContextUtils.getInstance(this).getSubjectColor());

        int subjectColor = ContextUtils.getInstance(this).getSubjectColor();
        View layoutTitlebar = findViewById(R.id.layout_titlebar);
        layoutTitlebar.setBackgroundColor(getResources().getColor(subjectColor));
    }
}
