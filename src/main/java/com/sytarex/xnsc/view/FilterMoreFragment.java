/*
 * Shows two groups of tappable labels in AutoWrapLayouts, filled from the type2List and type3List
 * arrays of the cached index JSON. Each label keeps its list position as a tag. A click uses that
 * tag to find the entry and builds an Intent for ShiciListActivity with idNo, idName and an idType
 * of "st" or "lx" depending on the group. The Intent goes to the host activity's refresh method.
 * Unlike FilterChaodaiFragment, the root view does not consume touches.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.AutoWrapLayout;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.ui.ShiciListActivity;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilterRefresh;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterMoreFragment extends Fragment {
    /**
     * Supplies labels from typeThreeList to wrap_typeC.
     */
    private AutoWrapLayout.WrapAdapter adapterWrapThree;
    /**
     * Supplies labels from typeTweList to wrap_typeTwe.
     */
    private AutoWrapLayout.WrapAdapter adapterWrapTypeTwe;
    LayoutInflater inflater;
    AutoWrapLayout wrap_typeTwe;
    AutoWrapLayout wrap_typeC;
    List<InfoPair> fList = new ArrayList<>();
    /**
     * Entries of type2List, shown in wrap_typeTwe and tagged "st" when clicked.
     */
    List<InfoPair> typeTweList = new ArrayList<>();
    /**
     * Entries of type3List, shown in wrap_typeC and tagged "lx" when clicked.
     */
    List<InfoPair> typeThreeList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_more_filter, container, false);

        this.inflater = inflater;
        // Both lists are filled before the adapters that read them are set.
        initCommon();

        wrap_typeTwe = view.findViewById(R.id.wrap_typeTwe);
        wrap_typeC = view.findViewById(R.id.wrap_typeThree);


        adapterWrapTypeTwe = new AutoWrapLayout.WrapAdapter() {
            @Override
            public int getItemCount() {
                return typeTweList.size();
            }

            @Override
            public TextView onCreateTextView(int position) {
                // With a null parent, any layout_* attributes on the root of item_wrap_tv are not
                // applied; the AutoWrapLayout lays the label out with its own parameters.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_wrap_tv, null);
                tv.setText(typeTweList.get(position).getValue());
                // The position tag is how the shared click code finds its entry. For example, tag
                // Integer 3 becomes "3" through toString and then 3 through parseInt.
                tv.setTag(position);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // The lookup happens at click time, so the list content at that moment
                        // decides what is sent.
                        String idNo = typeTweList.get(pos).getKey();
                        String idName = typeTweList.get(pos).getValue();
                        Intent typeTweIntent = new Intent();
                        typeTweIntent.setClass(getActivity(), ShiciListActivity.class);
                        typeTweIntent.putExtra("idNo",idNo);
                        typeTweIntent.putExtra("idName",idName);
                        // "st" tells the receiver that the id comes from type2List.
                        typeTweIntent.putExtra("idType","st");
                        Activity activity = getActivity();
                        if (activity instanceof InterfaceShiciFilterRefresh) {
                            ((InterfaceShiciFilterRefresh) activity).refresh(typeTweIntent);
                        }
                    }
                });

                return tv;
            }
        };
        // Set after the adapter is fully defined; the layout asks it for a count and a label per
        // position.
        wrap_typeTwe.setAdapter(adapterWrapTypeTwe);


        adapterWrapThree = new AutoWrapLayout.WrapAdapter() {
            @Override
            public int getItemCount() {
                return typeThreeList.size();
            }

            @Override
            public TextView onCreateTextView(int position) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_wrap_tv, null);
                tv.setText(typeThreeList.get(position).getValue());
                tv.setTag(position);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = Integer.parseInt(v.getTag().toString());
                        String idNo = typeThreeList.get(pos).getKey();
                        String idName = typeThreeList.get(pos).getValue();
                        Intent typeThreeIntent = new Intent();
                        typeThreeIntent.setClass(getActivity(), ShiciListActivity.class);
                        typeThreeIntent.putExtra("idNo",idNo);
                        typeThreeIntent.putExtra("idName",idName);
                        // "lx" marks an id from type3List.
                        typeThreeIntent.putExtra("idType","lx");
                        Activity activity = getActivity();
                        if (activity instanceof InterfaceShiciFilterRefresh) {
                            ((InterfaceShiciFilterRefresh) activity).refresh(typeThreeIntent);
                        }
                    }
                });

                return tv;
            }
        };
        wrap_typeC.setAdapter(adapterWrapThree);




        return view;
    }

    private void initCommon() {
        // Both lists are emptied before the JSON check, so an empty index string leaves both
        // groups empty rather than stale.
        typeTweList.clear();
        typeThreeList.clear();
        Context context = getContext();
        String indexJson = ContextUtils.getInstance(context).getIndexJson();
        if(!"".equals(indexJson)) {
            try {
                JSONObject jsonObject = new JSONObject(indexJson);
                JSONArray type2List = jsonObject.getJSONArray("type2List");
                JSONObject ch;
                for (int i = 0; i < type2List.length(); i++) {
                    ch = (JSONObject) type2List.get(i);
                    typeTweList.add(new InfoPair(ch.getString("objNo"), ch.getString("objValue")));
                }
                // Parses the JSON string a second time; the result matches jsonObject. If
                // type2List is missing, the exception skips this array too.
                JSONArray type3List = new JSONObject(indexJson).getJSONArray("type3List");
                for (int i = 0; i < type3List.length(); i++) {
                    ch = (JSONObject) type3List.get(i);
                    typeThreeList.add(new InfoPair(ch.getString("objNo"), ch.getString("objValue")));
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
                // Returning false leaves the touch unconsumed here, so it goes on to the root's
                // own touch handling.
                return false;
            }
        });

    }
}
