/*
 * Search screen with two paths, and both open ShiciListActivity. The plain search sends only a
 * keyword from edKey. The scoped search sends a keyword from edKey1, an optional author, a dynasty
 * code and a scope code. initData builds chaodaiList from the cached index JSON before the dynasty
 * spinner adapter is created. The two spinner listeners keep qryFanweiNo and qryChaodaiNo current
 * for the scoped search.
 */
package com.sytarex.xnsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.ContextTools;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:诗词查询
 */

public class QryActivity  extends AppCompatActivity {

	private Button btn_qry;
	private Button btnFanweiQry;
	private EditText edKey;

	private String zuozheKey;


	private TextView tvTitle;
	/**
	 * Scope code chosen in spinFanwei: "all", "ta" or "tb" for positions 0, 1 and 2.
	 */
	private String qryFanweiNo;
	private Spinner spinFanwei;
	private Spinner spChaodai;

	/**
	 * Key of the chosen dynasty pair, which is "all" for the first entry.
	 */
	private String qryChaodaiNo;
	/**
	 * The first entry is ("all", "所有朝代"), followed by one pair per dynasty in the index. The list
	 * is empty when the index JSON is "", and it keeps the entries added so far if parsing throws
	 * partway.
	 */
	private List<InfoPair> chaodaiList = new ArrayList<InfoPair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉应用的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shici_qry);
		getSupportActionBar().hide();
		// Must run before the dynasty adapter is built, because that adapter displays this list.
		initData();
		initTop();

		edKey = findViewById(R.id.edKey);
		tvTitle = findViewById(R.id.tvTitle);
		spinFanwei = findViewById(R.id.spinFanwei);
		spChaodai = findViewById(R.id.spChaodai);
		btnFanweiQry = findViewById(R.id.btnFanweiQry);


		// The order of the entries in R.array.qry_scope decides which scope code each position
		// maps to below.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.qry_scope, android.R.layout.simple_spinner_dropdown_item);
		spinFanwei.setAdapter(adapter);//绑定数据适配器
		spinFanwei.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int spinnerNo, long id) {
				// Any position above 2 leaves qryFanweiNo unchanged.
				if(spinnerNo == 0){
					qryFanweiNo = "all";// 全部
				}else if(spinnerNo == 1){
					qryFanweiNo = "ta";
				}else if(spinnerNo == 2) {
					qryFanweiNo = "tb";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		// 查询字输入框 刷新
		View btnRefresh = findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the plain-search box, not edKey1 or edZuozhe.
				edKey.setText("");
			}
		});

		// 返回上一界面
		ImageView btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_qry = findViewById(R.id.btn_qry);
		btn_qry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditText edKey = findViewById(R.id.edKey);
				String str = edKey.getText().toString();

				if (StringUtil.isEmpty(str)) {
					ContextTools.tipCenter(QryActivity.this, getResources().getString(R.string.tipQryKeyNotEmpty));
					return;
				}
				// Input of only spaces, such as "   ", trims to "" and is rejected by the second
				// check.
				str = str.trim();
				if (StringUtil.isEmpty(str)) {
					ContextTools.tipCenter(QryActivity.this, getResources().getString(R.string.tipQryKeyNotEmpty));
					return;
				}

				Intent intent = new Intent();
				intent.setClass(QryActivity.this, ShiciListActivity.class);
				// The plain keyword search sends id menuQry. The scoped search below sends
				// menuQryFanwei plus filters.
				intent.putExtra("id", CommDictAction.menuQry);
				intent.putExtra("k", str);
				startActivity(intent);

			}
		});

		btnFanweiQry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The scoped search reads its own keyword box, edKey1, which is separate from the
				// plain-search edKey.
				EditText edKey = findViewById(R.id.edKey1);
				String str = edKey.getText().toString();

				if (StringUtil.isEmpty(str)) {
					ContextTools.tipCenter(QryActivity.this, getResources().getString(R.string.tipQryKeyNotEmpty));
					return;
				}
				str = str.trim();
				if (StringUtil.isEmpty(str)) {
					ContextTools.tipCenter(QryActivity.this, getResources().getString(R.string.tipQryKeyNotEmpty));
					return;
				}

				EditText edZuozhe = findViewById(R.id.edZuozhe);
				String strZuozhe = edZuozhe.getText().toString();
				// The author filter is optional, so empty is allowed. Only a trimmed length above
				// 30 is rejected: 31 characters fail, 30 pass.
				strZuozhe = strZuozhe.trim();

				// 长度过大
				if(strZuozhe.length()>30) {
					ContextTools.tipCenter(QryActivity.this, getResources().getString(R.string.tipZuozheQryNotPermitted));
					return;
				}

				Intent intent = new Intent();
				intent.setClass(QryActivity.this, ShiciListActivity.class);
				intent.putExtra("id", CommDictAction.menuQryFanwei);
				intent.putExtra("k", str);
				intent.putExtra("zuozheKey",strZuozhe); // 作者检索
				intent.putExtra("qryChaodaiNo", qryChaodaiNo); // 目前只能查询一个朝代
				// Sends whatever the scope spinner last reported, with "all" for the first entry.
				intent.putExtra("qryFanweiNo", qryFanweiNo);
				startActivity(intent);
			}
		});

		// 朝代选择
		ArrayAdapter adapter1 = new ArrayAdapter<InfoPair>(this, android.R.layout.simple_spinner_item,chaodaiList);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spChaodai.setAdapter(adapter1);

		spChaodai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int spinnerNo, long id) {
				// The position indexes chaodaiList directly. Position 0 gives "all", and position
				// n gives the nth dynasty from the index.
				qryChaodaiNo = chaodaiList.get(spinnerNo).getKey();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	private void initTop() {
		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText("诗词查询");// 设置页面标题

		ContextUtils.getInstance(this).doSubjectColor(getWindow(), ContextUtils.getInstance(this).getSubjectColor());

		int sltColorNo = ContextUtils.getInstance(this).getSubjectColor();
		View templayout = findViewById(R.id.layout_titlebar);
		templayout.setBackgroundColor(getResources().getColor(sltColorNo));
	}

	private void initData(){
		// The index JSON comes from ContextUtils, not from a network call here.
		String indexJson = ContextUtils.getInstance(getApplicationContext()).getIndexJson();
		if(!"".equals(indexJson)){
			try{
				JSONObject jo = new JSONObject(indexJson);
				JSONArray chaodaiArray = jo.getJSONArray("chaodaiList");

				// 添加全部朝代选项
				InfoPair infoTemp;
				infoTemp = new InfoPair("all","所有朝代");
				chaodaiList.add(infoTemp);
				for (int i = 0; i < chaodaiArray.length(); i++) {
					JSONObject jsonobject = (JSONObject) chaodaiArray.get(i);
					// objNo becomes the key sent as qryChaodaiNo, and objValue is the display
					// text.
					infoTemp = new InfoPair(jsonobject.getString("objNo"),jsonobject.getString("objValue"));
					chaodaiList.add(infoTemp);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
