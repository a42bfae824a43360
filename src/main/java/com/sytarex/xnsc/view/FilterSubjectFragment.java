/*
 * Shows a two-column filter built from the cached index JSON. The left ListView lists every
 * "flagList" entry, and the right one lists the "innerList" of the chosen entry; each row is an
 * objNo/objName pair. initCommon fills mainList, and fills subList with the first entry's inner
 * list, before any adapter is made, so the right column opens on the first group. A left tap
 * rebuilds subList from jsonArrayOut by position and moves the highlight. A right tap wraps the
 * pair in an Intent with idType "fg" and hands it to the host's refresh method, without starting
 * any activity itself.
 */
package com.sytarex.xnsc.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.ShiciSubjectAdapter;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.ui.ShiciListActivity;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterSubjectFragment extends Fragment {

    LayoutInflater inflater;
    ListView listViewLeft;
    private ListView listViewSub;
    ShiciSubjectAdapter shiciSubjectAdapter;
    /**
     * Kept after initCommon so a left tap at position n can read entry n's inner list without
     * parsing the JSON again; stays null when the cached JSON is empty.
     */
    JSONArray jsonArrayOut;
    JSONArray jsonArrayInner;
    List<InfoPair> mainList = new ArrayList<>();
    /**
     * Backs the right column; it is cleared and refilled in place on each left tap, so a right
     * tap's position indexes the list the current right adapter was built from.
     */
    List<InfoPair> subList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_colu_filter, container, false);
        this.inflater = inflater;

        listViewSub = view.findViewById(R.id.lvZuozhe);
        // Must run before the adapters below are built, since they are created over mainList and
        // subList as they stand at this point.
        initCommon();
        ShiciSubjectAdapter listViewAdapter = new ShiciSubjectAdapter(inflater, mainList);
        listViewLeft = view.findViewById(R.id.lvChaodai);
        listViewLeft.setAdapter(listViewAdapter);
        listViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doStatus();
                view.setBackgroundResource(R.color.colorAccent);
                subList.clear();
                // The right list is detached while subList is emptied and refilled; a fresh
                // adapter over the refilled list is attached afterwards.
                listViewSub.setAdapter(null);

                try {
                    // Left rows come from jsonArrayOut in the same order, so position maps
                    // straight to its index: tapping the third row (position 2) reads
                    // jsonArrayOut[2].innerList. A parse failure is only printed, and the right
                    // column stays empty or partly filled.
                    jsonArrayInner = ((JSONObject) jsonArrayOut.get(position)).getJSONArray("innerList");
                    for (int i = 0; i < jsonArrayInner.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArrayInner.get(i);
                        subList.add(new InfoPair(obj.getString("objNo"), obj.getString("objName")));
                    }
                    shiciSubjectAdapter = new ShiciSubjectAdapter(inflater, subList);
                    listViewSub.setAdapter(shiciSubjectAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        listViewSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InfoPair infoPair = subList.get(position);
                String subjectNo = infoPair.getKey();
                String subjectName = infoPair.getValue();

                Intent intent = new Intent();
                intent.setClass(getActivity(),ShiciListActivity.class);
                intent.putExtra("idNo",subjectNo);
                intent.putExtra("idName",subjectName);
                intent.putExtra("idType","fg");
                // getActivity() is null once the fragment is detached, which fails this check, so
                // the tap is dropped; the same happens for any host that does not implement the
                // interface.
                if(getActivity() instanceof InterfaceShiciFilterRefresh) {
                    ((InterfaceShiciFilterRefresh) getActivity()).refresh(intent);
                }

            }
        });
        shiciSubjectAdapter = new ShiciSubjectAdapter(inflater, subList);
        listViewSub.setAdapter(shiciSubjectAdapter);
        //这个操作便是把第一个加亮
        listViewLeft.post(new Runnable() {
            public void run() {
                // Runs after the list has laid out its rows, so child 0 exists; with an empty
                // mainList there is no child and nothing is highlighted.
                View first = listViewLeft.getChildAt(0);
                if (first != null) {
                    first.setBackgroundResource(R.color.colorAccent);
                }
            }
        });

        return view;

    }

    /**
     * 选中后把本来的选中效果取消掉
     */
    private void doStatus() {
        // getChildCount counts only the row views currently attached to the ListView, so only
        // those rows are reset to white.
        int count = listViewLeft.getChildCount();
        for (int i = 0; i < count; i++) {
            View view2 = listViewLeft.getChildAt(i);
            view2.setBackgroundResource(R.color.colorWhite);
        }
    }

    //直接在弹出界面的时候就直接调用
    private void initCommon() {
        String jsonString = ContextUtils.getInstance(getContext()).getIndexJson();
        // An empty cached string skips parsing, leaving both lists empty and jsonArrayOut null.
        if (!("".equals(jsonString))) {
            try {
                mainList.clear();
                subList.clear();
                String innerKey = "innerList";
                jsonArrayOut = new JSONObject(jsonString).getJSONArray("flagList");
                for (int i = 0; i < jsonArrayOut.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArrayOut.get(i);
                    String key = obj.getString("objNo");
                    String value = obj.getString("objName");
                    mainList.add(new InfoPair(key, value));
                }
                // If "flagList" is empty, this get(0) throws after mainList has already been
                // filled, and the catch below only prints it.
                jsonArrayInner = ((JSONObject) jsonArrayOut.get(0)).getJSONArray(innerKey);
                for (int i = 0; i < jsonArrayInner.length(); i++) {
                    JSONObject obj = (JSONObject) jsonArrayInner.get(i);
                    String key = obj.getString("objNo");
                    String value = obj.getString("objName");
                    subList.add(new InfoPair(key, value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The listener returns false, so it never consumes a touch and the root view's normal
        // touch handling still runs.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

}
