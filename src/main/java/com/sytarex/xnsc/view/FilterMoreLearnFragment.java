/*
 * Lists the entries of the type22List array from the cached index JSON in a single-column
 * ListView. A tap builds an Intent for ShiciListActivity with only idNo and idName and passes it
 * to the host activity's refresh method, if the host implements InterfaceShiciFilterRefresh. The
 * root's touch listener does not consume events.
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
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterMoreLearnFragment extends Fragment {
    /**
     * Filled by initCommon and shared by reference with the list adapter.
     */
    private List<InfoPair> fList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_row_filter, container, false);
        // Must run before the adapter is created so the first layout shows the entries.
        initCommon();
        ShiciSubjectAdapter gridPairNewAdapter = new ShiciSubjectAdapter(inflater, fList);
        // In this layout, chaodaiGridView1 is a ListView, despite its id.
        ListView flagGridView = view.findViewById(R.id.chaodaiGridView1);
        flagGridView.setAdapter(gridPairNewAdapter);
        flagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InfoPair infoPair = (InfoPair) flagGridView.getAdapter().getItem(position);
                Intent intent = new Intent();
                // requireActivity throws IllegalStateException if the fragment is not attached,
                // whereas getActivity below returns null in that case and fails the instanceof
                // check.
                intent.setClass(requireActivity(), ShiciListActivity.class);
                // No idType extra is added, unlike the "cd" sent by FilterSingleRowFragment.
                intent.putExtra("idNo",infoPair.getKey());
                intent.putExtra("idName",infoPair.getValue());
                Activity activity = getActivity();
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
        if (!"".equals(indexJson)) {
            try {
                // Cleared on each call so a recreated view does not duplicate entries. This only
                // happens when the JSON string is non-empty.
                fList.clear();
                JSONObject jsonObject = new JSONObject(indexJson);
                JSONArray type22List = jsonObject.getJSONArray("type22List");
                JSONObject ch;
                for (int i = 0; i < type22List.length(); i++) {
                    ch = (JSONObject) type22List.get(i);
                    // A missing objNo or objValue throws; the catch keeps the entries read so far.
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
                // Returning false does not consume the touch at the root.
                return false;
            }
        });
    }
}
