/*
 * Shows one author's details and their list of works. onCreate puts the "idNo" extra into
 * mapParam, finds the views and then starts MyUpdateThread. The worker POSTs mapParam to the
 * author-detail endpoint and parses the name, dynasty, description and a list of (seqNo, title)
 * pairs into fList. It then posts one runnable to the UI thread, which fills the text views and
 * binds the grid. Tapping a grid cell opens SdetailActivity for that work's seqNo.
 */
package com.sytarex.xnsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.DialogGridPairNewAdapter;
import com.sytarex.xnsc.entity.InfoPair;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:诗人详情及作品列表
 */

public class PoetDetailActivity extends AppCompatActivity {
	private String seqNo = "";
	private String audioNo = "";
	private String titleName = "";
	private String zuozheNameOut ="";
	private String chaodaiName = "";
	private String readName = "";
	private String isAudio = "n"; //是否播放

	private TextView tvDesc;
	private TextView zuozheName;
	private TextView tvChaodai;
	private TextView tvDetail;
	private TextView txLoading;
	private Thread mThread;


	// 列表数据
	List<InfoPair> fList = new ArrayList<InfoPair>();

	private ImageButton btnRead;

	/**
	 * Request parameters for the detail call. onCreate sets only "id", before the worker starts
	 * and reads it.
	 */
	private Map<String, String> mapParam = new HashMap<String, String>();

	@Override 
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  

		//去掉应用的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// requestWindowFeature must come before setContentView, or Android throws.
		setContentView(R.layout.activity_poet_detail);
		getSupportActionBar().hide();
		initTop();

		txLoading= findViewById(R.id.txLoading);
		// Stays visible until the worker posts either the loaded data, which hides it, or the
		// failure text.
		txLoading.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        String idNoTemp = intent.getStringExtra("idNo");
        // If the extra is missing, the map holds null under "id".
        mapParam.put("id",idNoTemp);

		// 返回上一界面
		ImageView btnBack = findViewById(R.id.button_backward);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});

		// These views must be assigned before the worker starts, because the runnable it posts
		// reads these fields.
		zuozheName = findViewById(R.id.zuozheName);
		tvChaodai = findViewById(R.id.tvChaodai);
		tvDesc = findViewById(R.id.tvDesc);
		tvDetail = findViewById(R.id.tvDetail);

		// 获得数据
		mThread = new Thread(new MyUpdateThread());
		// Started last, so that mapParam and every view field it touches are already set.
		mThread.start();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * getSubjectColor returns a color resource id. It is resolved through getResources().getColor,
	 * and the same theme color is applied to the window and to the title bar background.
	 */
	private void initTop() {
		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText("作者详情");// 设置页面标题

		ContextUtils.getInstance(this).doSubjectColor(getWindow(), ContextUtils.getInstance(this).getSubjectColor());

		int sltColorNo = ContextUtils.getInstance(this).getSubjectColor();
		View templayout = findViewById(R.id.layout_titlebar);
		templayout.setBackgroundColor(getResources().getColor(sltColorNo));
	}

	private class MyUpdateThread implements Runnable {
		@Override
		public void run() {
			// Gives this worker a Looper. It is quit before the Looper.loop() at the end, so run()
			// returns after the fetch.
			Looper.prepare();
			try {
				// Blocking network call, made on this worker rather than on the main thread.
				String data = CommuniAction.getHttpBackStrJson(CommDictAction.apPoetDetail,mapParam,CommDictAction.METHOD_POST);
				// Any malformed reply or missing key throws here or below and goes to the catch.
				// The loading text then says that the load failed, and the grid stays unset.
				JSONObject jo = new JSONObject(data);
				JSONObject iData = jo.getJSONObject("idata");
				final String objName = iData.getString("objName");
				final String tvChaodaiReturn = iData.getString("cchaodai");
				String objDesc = iData.getString("objDesc");
				// Joined with a full-width comma: objName "A" and objDesc "B" give "A，B".
				final String tvDescReturn = objName + "，" + objDesc;

				JSONArray array = jo.getJSONArray("dataList");

				// fList is filled completely before the UI runnable is posted. If a later entry
				// throws, the earlier ones stay in fList, but the grid is never bound.
				for (int i = 0;i< array.length(); i++) {
					JSONObject jsonobject = (JSONObject) array.get(i);
					fList.add(new InfoPair(jsonobject.getString("seqNo"),jsonobject.getString("title")));
				}

				// Views may only be changed on the main thread, so every update is posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txLoading.setVisibility(View.GONE);
						zuozheName.setText(objName);
						tvChaodai.setText(tvChaodaiReturn);
						tvDesc.setText(tvDescReturn);

						// The adapter wraps fList itself, so the grid positions match the list
						// order.
						DialogGridPairNewAdapter flagAdapter = new DialogGridPairNewAdapter(getApplicationContext(), fList);
						final GridView flagGridView = findViewById(R.id.gvZuopin);
						flagGridView.setAdapter(flagAdapter);

						flagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								// The key of each pair is the work's seqNo. It is read from the
								// adapter at tap time.
								String seqNo = ((InfoPair) flagGridView.getAdapter().getItem(position)).getKey();
								Intent intent = new Intent();
								intent.setClass(PoetDetailActivity.this, SdetailActivity.class);
								intent.putExtra("seqNo", seqNo);
								// Always opens the detail screen with an empty audioNo.
								intent.putExtra("audioNo", "");
								startActivity(intent);
							}
						});

					}

				});

			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Replaces the loading text with the failure message, which stays on
						// screen.
						txLoading.setText(R.string.tipNoNet2);
					}
				});
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
}
