/*
 * Shows the entries of the chaodaiList array from the cached index JSON in a grid. Tapping an
 * entry builds an Intent aimed at ShiciListActivity with the entry's key and value. That Intent is
 * handed to the host activity's refresh method rather than started here. The root view consumes
 * every touch, so nothing underneath the fragment reacts while it is shown.
 */
package com.sytarex.xnsc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.DialogGridPairNewNewAdapter;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.ui.ShiciListActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterChaodaiFragment extends Fragment {
    LayoutInflater inflater;
    /**
     * Filled by initCommon and passed by reference to the grid adapter.
     */
    List<InfoPair> fList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chaodai_filter, container, false);


        this.inflater = inflater;
        // Runs before the adapter is built, so the adapter sees the loaded entries from its first
        // layout.
        initCommon();
        DialogGridPairNewNewAdapter dialogGridPairNewNewAdapter = new DialogGridPairNewNewAdapter(getContext(), fList);
        GridView flagGridView = view.findViewById(R.id.chaodaiGridView1);
        flagGridView.setAdapter(dialogGridPairNewNewAdapter);
        flagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the adapter returns InfoPair items, as the list it was given holds only
                // those.
                InfoPair infoPair = (InfoPair) flagGridView.getAdapter().getItem(position);
                String key = infoPair.getKey();
                Intent intent = new Intent();
                // The Intent only carries the filter parameters. It is never started here; the
                // host activity decides what to do with it.
                intent.setClass(getActivity(), ShiciListActivity.class);
                intent.putExtra("id",CommDictAction.menuChaodai);
                intent.putExtra("chaodaiNo",key);
                intent.putExtra("chaodaiName",infoPair.getValue());
                Activity activity = getActivity();
                // If the host does not implement InterfaceShiciFilterRefresh, the tap has no
                // effect.
                if (activity instanceof InterfaceShiciFilterRefresh) {
                    ((InterfaceShiciFilterRefresh) activity).refresh(intent);
                }
            }
        });

        return view;
    }


    private void initCommon() {
        Context context = getContext();
        String indexJson = ContextUtils.getInstance(context).getIndexJson();
        // An empty JSON string skips parsing and leaves the list as it was. Parse errors are
        // caught below.
        if(!"".equals(indexJson)) {
            try {
                // Cleared first because the fragment instance and its list outlive a recreated
                // view; without this, entries would be added twice.
                fList.clear();
                JSONObject jsonObject = new JSONObject(indexJson);
                JSONArray chaodaiList = jsonObject.getJSONArray("chaodaiList");
                JSONObject ch;
                for (int i = 0; i < chaodaiList.length(); i++) {
                    ch = (JSONObject) chaodaiList.get(i);
                    // getString throws if objNo or objValue is missing. The catch then ends the
                    // loop, and the entries added before the bad one stay in the list.
                    fList.add(new InfoPair(ch.getString("objNo"), ch.getString("objValue")));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // 根布局消费所有触摸事件
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the root, so touches do not
                // pass through to views behind the fragment.
                return true;
            }
        });
    }
}
