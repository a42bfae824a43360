/*
 * Shows two grids of objNo/objValue pairs read from the cached index JSON: "type2List" under 形式
 * and "type3List" under 类型. initCommon fills formList and typeList before the adapters are built
 * over them. A tap on either grid builds an Intent for ShiciListActivity carrying a menu id, the
 * item key as idNo and its label as chaodaiName. The two grids differ only in that id and in how
 * the Intent is delivered.
 */
package com.sytarex.xnsc.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.DialogGridPairNewNewAdapter;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.ui.ShiciListActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.InterfaceShiciFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterTypeFragment extends Fragment {
    LayoutInflater inflater;

    List<InfoPair> formList = new ArrayList<>();
    List<InfoPair> typeList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_type_filter, container, false);
        this.inflater = inflater;
        // Runs before the adapters are created so they see filled lists; with empty cached JSON
        // both grids show no items.
        initCommon();
        TextView tvT2Name = view.findViewById(R.id.tvT2Name);
        TextView tvT3Name = view.findViewById(R.id.tvT3Name);
        tvT2Name.setText("形式");
        tvT3Name.setText("类型");
        DialogGridPairNewNewAdapter dialogGridPairNewAdapter = new DialogGridPairNewNewAdapter(getContext(), formList);
        final GridView typeGridView2 = view.findViewById(R.id.typeGridView2);
        typeGridView2.setAdapter(dialogGridPairNewAdapter);
        typeGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the grid's own adapter, built over formList in the same
                // order, so the position needs no mapping.
                InfoPair infoPair = (InfoPair) typeGridView2.getAdapter().getItem(position);
                String idNo = infoPair.getKey();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShiciListActivity.class);
                // 形式 items are tagged menuTicai and only forwarded to a host implementing
                // InterfaceShiciFilter. Otherwise the tap does nothing.
                intent.putExtra("id", CommDictAction.menuTicai);
                intent.putExtra("idNo", idNo);
                intent.putExtra("chaodaiName", infoPair.getValue());
                if(getActivity() instanceof InterfaceShiciFilter) {
                    ((InterfaceShiciFilter) getActivity()).toList(intent);
                }
            }
        });
        // The local variable is reused for the second grid's adapter; the first grid keeps the
        // adapter already set on it.
        dialogGridPairNewAdapter = new DialogGridPairNewNewAdapter(getContext(), typeList);
        final GridView typeGridView3 = view.findViewById(R.id.typeGridView3);
        typeGridView3.setAdapter(dialogGridPairNewAdapter);
        typeGridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InfoPair infoPair = (InfoPair) typeGridView3.getAdapter().getItem(position);
                String idNo = infoPair.getKey();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShiciListActivity.class);
                // 类型 items are tagged menuLeixing and, unlike the first grid, start
                // ShiciListActivity directly.
                intent.putExtra("id", CommDictAction.menuLeixing);
                intent.putExtra("idNo", idNo);
                intent.putExtra("chaodaiName", infoPair.getValue());
                // Requires the fragment to be attached at tap time, since getActivity() is called
                // on directly here.
                getActivity().startActivity(intent);
            }
        });

        return view;
    }

    //直接在弹出界面的时候就直接调用
    private void initCommon() {
        String jsonString = ContextUtils.getInstance(getContext()).getIndexJson();
        // An empty cached string leaves both lists empty. Labels here come from objValue, whereas
        // the subject filters read objName.
        if (!("".equals(jsonString))) {
            try {
                formList.clear();
                typeList.clear();
                // formList is filled before "type3List" is read, so a missing or malformed
                // "type2List" skips typeList entirely, while a failure in "type3List" leaves
                // formList filled.
                JSONArray array = new JSONObject(jsonString).getJSONArray("type2List");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    String key = obj.getString("objNo");
                    String value = obj.getString("objValue");
                    formList.add(new InfoPair(key, value));
                }
                // The same JSON string is parsed again to reach the second array; both reads see
                // identical text.
                JSONArray array4Type3 = new JSONObject(jsonString).getJSONArray("type3List");
                for (int i = 0; i < array4Type3.length(); i++) {
                    JSONObject obj = (JSONObject) array4Type3.get(i);
                    String key = obj.getString("objNo");
                    String value = obj.getString("objValue");
                    typeList.add(new InfoPair(key, value));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
