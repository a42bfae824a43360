/*
 * Lists the entries of the chaodaiList array from the cached index JSON in a single-column
 * ListView. This is the same data that FilterChaodaiFragment puts in a grid. A tap builds an
 * Intent for ShiciListActivity carrying the menu id, the entry key and name, and an idType of
 * "cd". The Intent is handed to the host activity's refresh method. The root does not consume
 * touches.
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
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.ShiciSubjectAdapter;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.ui.ShiciListActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterSingleRowFragment extends Fragment {
    /**
     * Kept from onCreateView; the adapter receives it directly as well.
     */
    LayoutInflater inflater;
    /**
     * Filled by initCommon before the adapter is built and shared with it by reference.
     */
    List<InfoPair> fList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_row_filter, container, false);

        this.inflater = inflater;
        initCommon();
        // ShiciSubjectAdapter builds its rows with the inflater passed to onCreateView.
        ShiciSubjectAdapter gridPairNewAdapter = new ShiciSubjectAdapter(inflater, fList);
        // A ListView that uses the same layout and id as FilterMoreLearnFragment.
        ListView flagGridView = view.findViewById(R.id.chaodaiGridView1);
        flagGridView.setAdapter(gridPairNewAdapter);
        flagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InfoPair infoPair = (InfoPair) flagGridView.getAdapter().getItem(position);
                String key = infoPair.getKey();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShiciListActivity.class);
                // Carries the same menu id extra as FilterChaodaiFragment, but the key and name go
                // under "idNo" and "idName" instead of "chaodaiNo" and "chaodaiName".
                intent.putExtra("id",CommDictAction.menuChaodai);
                intent.putExtra("idNo",key);
                intent.putExtra("idName",infoPair.getValue());
                intent.putExtra("idType","cd"); // 朝代：cd
                Activity activity = getActivity();
                // With a host that lacks InterfaceShiciFilterRefresh, the built Intent is dropped.
                if(activity instanceof InterfaceShiciFilterRefresh) {
                    ((InterfaceShiciFilterRefresh) activity).refresh(intent);
                }
            }
        });

        return view;
    }

    private void initCommon() {
        Context context = getContext();
        String indexJson = ContextUtils.getInstance(context).getIndexJson();
        // An empty string skips parsing. Malformed JSON or a missing chaodaiList is caught and
        // logged, leaving an empty or partial list.
        if (!"".equals(indexJson)) {
            try {
                // Clearing before filling stops a recreated view from showing each entry twice.
                fList.clear();
                JSONObject jsonObject = new JSONObject(indexJson);
                JSONArray chaodaiList = jsonObject.getJSONArray("chaodaiList");
                JSONObject ch;
                for (int i = 0; i < chaodaiList.length(); i++) {
                    ch = (JSONObject) chaodaiList.get(i);
                    fList.add(new InfoPair(ch.getString("objNo"), ch.getString("objValue")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false means the root does not consume the touch.
                return false;
            }
        });
    }
}
