/*
 * Presents a two-column picker from the cached index JSON. Groups from "flagList" fill the left
 * ListView, and the "innerList" of the selected group fills the right one, as objNo/objName pairs.
 * initCommon preloads both lists, using the first group for the right side, before adapters are
 * created. A left tap swaps the right column to another group and moves the accent background. A
 * right tap builds an Intent tagged idType "fg" and passes it to the host's refresh method when
 * the host implements InterfaceShiciFilterRefresh.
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

public class FilterSubjectLearnFragment extends Fragment {

    private List<InfoPair> mainList = new ArrayList<>();
    private List<InfoPair> subList = new ArrayList<>();
    private ListView listViewSub;
    private ListView listViewLeft;
    private ShiciSubjectAdapter shiciSubjectAdapter;
    private JSONArray jsonArrayOut;
    /**
     * Overwritten on every left tap with the chosen group's inner array; only the loop that fills
     * subList reads it.
     */
    private JSONArray jsonArrayInner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_colu_filter, container, false);
        listViewSub = view.findViewById(R.id.lvZuozhe);
        // Fills mainList and subList, so it has to come before the adapters constructed over them
        // just below.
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
                // subList is cleared and the right list is detached before refilling; a new
                // adapter over subList is set once the loop completes.
                listViewSub.setAdapter(null);

                try {
                    // Position indexes jsonArrayOut directly because mainList was built from it in
                    // order; for example, position 0 reads the first group's "innerList". Any
                    // exception is printed and leaves subList as far as it got.
                    jsonArrayInner = ((JSONObject) jsonArrayOut.get(position)).getJSONArray("innerList");
                    for (int i = 0; i < jsonArrayInner.length(); i++) {
                        JSONObject obj = (JSONObject) jsonArrayInner.get(i);
                        subList.add(new InfoPair(obj.getString("objNo"), obj.getString("objName")));
                    }
                    // inflater here is the onCreateView parameter captured by the listener; the
                    // class keeps no inflater field.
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
                // requireActivity throws IllegalStateException if the fragment is detached, before
                // the null-tolerant instanceof check below is reached.
                intent.setClass(requireActivity(), ShiciListActivity.class);
                intent.putExtra("idNo", subjectNo);
                intent.putExtra("idName", subjectName);
                intent.putExtra("idType", "fg");
                if (getActivity() instanceof InterfaceShiciFilterRefresh) {
                    ((InterfaceShiciFilterRefresh) getActivity()).refresh(intent);
                }

            }
        });
        shiciSubjectAdapter = new ShiciSubjectAdapter(inflater, subList);
        listViewSub.setAdapter(shiciSubjectAdapter);
        //这个操作便是把第一个加亮
        listViewLeft.post(new Runnable() {
            public void run() {
                // Posted so it runs after layout, when the first row view exists; if the list has
                // no rows, getChildAt returns null and nothing changes.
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
        // Only row views currently attached as children are reset to the white background.
        int count = listViewLeft.getChildCount();
        for (int i = 0; i < count; i++) {
            View view2 = listViewLeft.getChildAt(i);
            view2.setBackgroundResource(R.color.colorWhite);
        }
    }

    //直接在弹出界面的时候就直接调用
    private void initCommon() {
        String jsonString = ContextUtils.getInstance(getContext()).getIndexJson();
        // When the cached JSON is empty, both lists and jsonArrayOut keep their prior state, and
        // both columns show nothing on first creation.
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
                // Throws if "flagList" is empty, after mainList was already built; the catch below
                // only prints the exception.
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
        // Returning false means the touch is never consumed here, so default handling of the root
        // view continues.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

}
