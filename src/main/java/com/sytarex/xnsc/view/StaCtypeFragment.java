/*
 * Builds a statistics list from the cached flag data held by ContextUtils, turning each element of
 * the "staCtype" array into one StaPojo. onCreateView fills staList through initCommon, then
 * builds the adapter on it and passes each tapped row's idNo and idType to the host activity
 * inside an Intent.
 */
package com.sytarex.xnsc.view;

import android.annotation.SuppressLint;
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
import com.sytarex.xnsc.adapter.ListViewStaAdapter;
import com.sytarex.xnsc.entity.StaPojo;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 按诗词类别统计模块
 */
public class StaCtypeFragment extends Fragment {

    List<StaPojo> staList = new ArrayList<>();
    LayoutInflater inflater;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_single_row_sta, container, false);
        this.inflater = inflater;
        // Must come before the adapter is created; no later call notifies the adapter, so staList
        // has to hold the rows by now.
        initCommon();
        final ListViewStaAdapter adapter = new ListViewStaAdapter(inflater, staList);
        final ListView lvView = root.findViewById(R.id.lvView);
        lvView.setAdapter(adapter);

        lvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StaPojo temp = (StaPojo) lvView.getAdapter().getItem(position);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("idNo", temp.getIdNo());
                resultIntent.putExtra("idType", temp.getIdType());
                // The Intent reaches the host only if it implements InterfaceShiciFilterRefresh;
                // otherwise the tap is dropped.
                if (getActivity() instanceof InterfaceShiciFilterRefresh) {
                    ((InterfaceShiciFilterRefresh) getActivity()).refresh(resultIntent);
                }
            }
        });

        return root;
    }

    private void initCommon() {
        String flagJson = ContextUtils.getInstance(getContext()).getFlagData();
        try {
            // Emptied first so that building the view again on the same instance does not
            // duplicate the rows.
            staList.clear();
            JSONObject obj = new JSONObject(flagJson);
            JSONArray dataList = obj.getJSONArray("staCtype");
            for (int i=0; i<dataList.length(); i++) {
                JSONObject c = (JSONObject) dataList.get(i);
                // All four keys are required, and totalNum must be an integer. The first bad
                // element throws and stops the loop, so the rows before it stay, e.g. two rows if
                // the third element is bad.
                StaPojo pojo = new StaPojo(c.getString("idNo"), c.getString("idName"),
                        c.getString("idType"), c.getInt("totalNum"));
                staList.add(pojo);
            }
        } catch (Exception e) {
            // Unparsable JSON or no "staCtype" array is only printed, and the list shows no rows.
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returning false consumes no touch, so the view's normal touch handling still
                // runs.
                return false;
            }
        });
    }
}
