/*
 * Shows a grid of subject flags parsed from cached index JSON, under a title bar with a drop-down
 * menu. initCommon fills fListSubject before the grid adapter is created around that same list.
 * Tapping a flag opens ShiciListNewActivity with its objNo and name. The menu opens the query,
 * author or filter screens, or starts MyIndexThread, which downloads and stores fresh index JSON.
 * That thread then reparses the stored JSON on the UI thread into the same list and refreshes the
 * grid.
 */
package com.sytarex.xnsc.base.ui.dashboard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.DialogGridSubjectAdapter;
import com.sytarex.xnsc.entity.ShiciFlag;
import com.sytarex.xnsc.ui.QryActivity;
import com.sytarex.xnsc.ui.ShiciFilterListActivity;
import com.sytarex.xnsc.ui.ShiciListNewActivity;
import com.sytarex.xnsc.ui.ZuozheActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextTools;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.view.DropMenu;
import com.sytarex.xnsc.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionFragment extends Fragment {

    ImageButton btnMenu;
    RelativeLayout layout_titlebar, btnMenuOut;
    TextView tvTitle;

    /**
     * Shared with dialogGridSubjectAdapter. It is cleared and refilled in place, never replaced,
     * so the adapter always sees the current contents.
     */
    List<ShiciFlag> fListSubject = new ArrayList<ShiciFlag>();
    DialogGridSubjectAdapter dialogGridSubjectAdapter;
    GridView gridViewSubject;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collection, container, false);
        initTop(root);
        // Parses the cached index before the adapter is built, so the grid starts with stored
        // data. An empty cache leaves the grid empty until a refresh.
        initCommon();

        tvTitle = root.findViewById(R.id.tvTitle);
        layout_titlebar = root.findViewById(R.id.layout_titlebar);
        btnMenu = root.findViewById(R.id.btnMenu);
        btnMenuOut = root.findViewById(R.id.btnMenuOut);

        dialogGridSubjectAdapter = new DialogGridSubjectAdapter(getContext(),inflater,fListSubject);
        gridViewSubject = root.findViewById(R.id.gvSubject);
        gridViewSubject.setAdapter(dialogGridSubjectAdapter);
        gridViewSubject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the flag from the grid's adapter, which is backed by fListSubject.
                ShiciFlag flag = (ShiciFlag) gridViewSubject.getAdapter().getItem(position);
                String idString = flag.getObjNo();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShiciListNewActivity.class);
                intent.putExtra("idNo", idString);
                intent.putExtra("idNameShow", flag.getObjName());
                startActivity(intent);
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new menu is built on every tap and anchored to btnMenuOut.
                DropMenu oDropMenu = new DropMenu(getActivity(), btnMenuOut);
                // 为DropMenu设置背景图片
                oDropMenu.setMenuBackground(R.drawable.button_border);
                // 将MenuItem添加到DropMenu中
                oDropMenu.addMenuItem("shici_index", "诗词筛选",
                        R.drawable.ic_filter_list_black_24dp, false,false,
                        false);
                oDropMenu.addSplitLine();
                oDropMenu.addMenuItem("shici_zuozhe", "推荐作者",R.drawable.ic_create_black_24dp, false,false, false);
                oDropMenu.addSplitLine();
                oDropMenu.addMenuItem("shici_qry", "诗词查询",
                        R.drawable.ic_search_black_24dp, false,false, true);
                oDropMenu.addSplitLine();
                oDropMenu.addMenuItem("page_refresh", "页面刷新",
                        R.drawable.ic_refresh_black_24dp, false,false, true);

                oDropMenu.setOnMenuItemClickListener(new DropMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItem item, View view) {

                        // These keys must match the ones passed to addMenuItem above, or a choice
                        // does nothing.
                        if(item.getItemKey().equals("shici_qry")){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),
                                    QryActivity.class);
                            startActivity(intent);
                        } else if(item.getItemKey().equals("shici_zuozhe")){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),
                                    ZuozheActivity.class);
                            startActivity(intent);
                        } else if(item.getItemKey().equals("shici_index")){
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),
                                    ShiciFilterListActivity.class);
                            startActivity(intent);
                        } else if(item.getItemKey().equals("page_refresh")){
                            // The download runs on a background thread, because network work is
                            // not allowed on the UI thread.
                            new Thread(new MyIndexThread()).start();
                        }


                    }
                });
                oDropMenu.show();
            }
        });

        return root;
    }

    /**
     * Called only after a refresh has reparsed fListSubject. It notifies and redraws the grid,
     * then shows the update-success tip.
     */
    private void initGrid(){

        dialogGridSubjectAdapter.notifyDataSetChanged();
        gridViewSubject.invalidateViews();
        ContextTools.tipCenter(getContext(),getContext().getResources().getString(R.string.tipUpdateSuccess));
    }
    /**
     * Sets the app name as the title. It applies the stored subject colour to the window and the
     * title bar, resolving the colour resource id through getResources.
     */
    private void initTop(View root) {

        TextView tvTitle = root.findViewById(R.id.tvTitle);
        tvTitle.setText(getActivity().getResources().getString(R.string.app_name));

        ContextUtils.getInstance(getContext()).doSubjectColor(getActivity().getWindow(),ContextUtils.getInstance(getContext()).getSubjectColor());
        int colorId = ContextUtils.getInstance(getContext()).getSubjectColor();
        root.findViewById(R.id.layout_titlebar).setBackgroundColor(getResources().getColor(colorId));

    }

    /**
     * Rebuilds fListSubject from the stored index JSON. It returns without touching the list when
     * nothing is stored. Each entry of tabFlagList must have parentNo, objNo and objName.
     */
    private void initCommon(){
        String strJson = ContextUtils.getInstance(getContext()).getIndexJson();
        if("".equals(strJson)){
            return;
        }
        JSONObject jsonObject = null;
        try {
            // Clearing first keeps a refresh from duplicating flags. If parsing fails part way,
            // the list keeps only the flags added before the failure.
            fListSubject.clear();
            Map<String,Integer> mapColor = new HashMap<String,Integer>();

            jsonObject = new JSONObject(strJson);
            JSONArray flagArray = jsonObject.getJSONArray("tabFlagList");
            for (int i = 0; i < flagArray.length(); i++) {
                JSONObject flaJsonObject = (JSONObject)flagArray.get(i);
                String parentNo = flaJsonObject.getString("parentNo");

                // Gives every flag with the same parentNo one shared random colour per parse, so a
                // group keeps a consistent colour within a single load.
                if(!mapColor.containsKey(parentNo)){
                    int[] rgb = getRandomRgb();
                    mapColor.put(parentNo,Color.argb(255,rgb[0],rgb[1],rgb[2]));
                }

                // Two specific parentNo values get fixed colours instead of the random one. A
                // random colour is still created for them in the map, but it goes unused.
                if("ee34e4377".equals(parentNo)){
                    fListSubject.add(
                            new ShiciFlag(flaJsonObject.getString("objNo"),flaJsonObject.getString("objName"),flaJsonObject.getString("parentNo"),ContextCompat.getColor(getActivity(), R.color.colorBlack))
                    );
                }else if("955c34ce3".equals(parentNo)) {
                    fListSubject.add(
                            new ShiciFlag(flaJsonObject.getString("objNo"), flaJsonObject.getString("objName"), flaJsonObject.getString("parentNo"), ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                    );
                }else{
                    fListSubject.add(
                            new ShiciFlag(flaJsonObject.getString("objNo"),flaJsonObject.getString("objName"),flaJsonObject.getString("parentNo"),mapColor.get(parentNo))
                    );
                }

            }

        } catch (Exception e) {
            // Any JSON or lookup error is only printed, and the grid shows whatever was parsed.
            e.printStackTrace();
        }
    }


    /**
     * Draws up to 20 random RGB triples and stops at the first whose channel sum is 200 or less,
     * which gives a dark colour. For example, (90, 60, 40) sums to 190 and is kept, while (200,
     * 10, 10) sums to 220 and the loop tries again. If none qualifies, the twentieth triple is
     * returned.
     */
    private static int[] getRandomRgb(){
        int[] rgb = new int[3];
        Random random = new Random();
        int r = 0;
        int g = 0;
        int b = 0;
        for(int i = 0;i<20;i++) {//最多循环20次
            r = random.nextInt(256);
            g = random.nextInt(256);
            b = random.nextInt(256);
            if(r + g + b <= 200) {
                break;
            }
        }
        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;
        return rgb;
    }

    /**
     * Background refresh of the index data. Its UI work is posted back through runOnUiThread.
     */
    private class MyIndexThread implements Runnable{
        @Override
        public void run() {
            String dicJsonStr = "";
            // A Handler can only be created on this thread after Looper.prepare. It is quit
            // before Looper.loop at the end, so the thread then ends.
            Looper.prepare();
            try {
                // POSTs to the index endpoint with no parameters. The reply is stored before the
                // UI step, because initCommon reads from storage rather than from this string.
                dicJsonStr = CommuniAction
                        .getHttpBackStrJson(
                                CommDictAction.apIndex,
                                null, CommDictAction.METHOD_POST);
                //保存在本地
                ContextUtils.getInstance(getContext()).storeIndexData(dicJsonStr);

                // fListSubject is the adapter's backing list, so it is refilled and the grid is
                // notified on the UI thread.
                getActivity().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        initCommon();
                        initGrid();//更新grid;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();

        }
    }

}
