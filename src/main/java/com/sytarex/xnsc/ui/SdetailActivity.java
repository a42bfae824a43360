/*
 * Shows the detail page for one item identified by the seqNo intent extra. onCreate wires the
 * buttons, puts seqNo into the request map and then starts a worker thread. That thread posts the
 * map to a detail endpoint, parses the JSON "idata" object, and hands the strings to the UI thread
 * to fill the text views and hide the loading text. A star icon toggles membership of seqNo in a
 * comma-terminated list that ContextUtils stores.
 */
package com.sytarex.xnsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextTools;
import com.sytarex.xnsc.util.ContextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdetailActivity extends AppCompatActivity {

	private TextView textView, textViewZuozhe, textViewNote, textViewYiwen, textViewYuan, textViewShangxi, txLoading, tvTitle, tvZuozheDesc;
	private ScrollView svPage;
	/**
	 * seqNo, strTitle and zuozheNo are read by click handlers; strTitle and zuozheNo stay null
	 * until the detail response has been parsed.
	 */
	private String seqNo = "", strTitle, zuozheNo;
	/**
	 * Request body for the worker thread; it holds only the key "s", set from seqNo before the
	 * thread starts.
	 */
	private Map<String, String> mapParam = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sdetail);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}
		initTop();
		svPage = findViewById(R.id.svPage);
		// Opens the PoetDetailActivity with the zuozheNo from the response; a tap before the
		// response arrives sends a null extra.
		findViewById(R.id.txMore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("idNo", zuozheNo);
				intent.setClass(SdetailActivity.this, PoetDetailActivity.class);
				startActivity(intent);
			}
		});

		final LinearLayout llNote = findViewById(R.id.llNote);
		findViewById(R.id.btna).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls until the top offset of the section in its parent is the scroll
				// position; the three buttons below do the same for their own sections.
				svPage.smoothScrollTo(0, llNote.getTop());
			}
		});
		final LinearLayout llYi = findViewById(R.id.llYi);
		findViewById(R.id.btnb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				svPage.smoothScrollTo(0, llYi.getTop());
			}
		});
		final LinearLayout llShang = findViewById(R.id.llShang);
		findViewById(R.id.btnc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				svPage.smoothScrollTo(0, llShang.getTop());
			}
		});
		final LinearLayout llZuozhe = findViewById(R.id.llZuozhe);
		findViewById(R.id.btnd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				svPage.smoothScrollTo(0, llZuozhe.getTop());
			}
		});
		// Passes the title shortened by the worker thread, so a tap before loading completes sends
		// a null idName.
		findViewById(R.id.btne).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SdetailActivity.this, FillActivity.class);
				intent.putExtra("idName", strTitle);
				intent.putExtra("seqNo", seqNo);
				startActivity(intent);
			}
		});

		// This must run before the star setup and thread start below, because both read seqNo.
		seqNo = getIntent().getStringExtra("seqNo");
		mapParam.put("s", seqNo);
		final ImageView ivStore = findViewById(R.id.ivStore);
		if (isCurrentCang()) {
			ivStore.setImageResource(android.R.drawable.btn_star_big_on);
		} else {
			ivStore.setImageResource(android.R.drawable.btn_star_big_off);
		}
		ivStore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored list is read again on each tap, so the icon follows the saved state
				// even if it changed elsewhere.
				if (isCurrentCang()) {
					ivStore.setImageResource(android.R.drawable.btn_star_big_off);
					ContextTools.tipCenter(SdetailActivity.this, getResources().getString(R.string.tipRemoveStore));
					delCang();
				} else {
					ContextTools.tipCenter(SdetailActivity.this, getResources().getString(R.string.tipSucessStore));
					ivStore.setImageResource(android.R.drawable.btn_star_big_on);
					addCang();
				}
			}
		});

		final ImageView buttonBackward = findViewById(R.id.button_backward);
		buttonBackward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tvTitle = findViewById(R.id.tvTitle);
		textView = findViewById(R.id.id_title);
		textViewYuan = findViewById(R.id.id_detail);
		textViewYuan.setSelected(true);
		textViewZuozhe = findViewById(R.id.id_zuozhe);
		textViewNote = findViewById(R.id.id_note);
		textViewYiwen = findViewById(R.id.id_yiwen);
		textViewShangxi = findViewById(R.id.id_shangxi);
		txLoading = findViewById(R.id.txLoading);
		tvZuozheDesc = findViewById(R.id.tvZuozheDesc);
		// Network work stays off the UI thread; results come back through runOnUiThread.
		new Thread(new MyUpdateThread()).start();
	}

	private boolean isCurrentCang() {
		String storeInfo = ContextUtils.getInstance(getApplicationContext()).getStoreInfo();
		// Membership is an exact entry match: a longer number that contains seqNo does not count.
		return ("," + storeInfo).contains("," + seqNo + ",");
	}

	/**
	 * Appends only when seqNo is not already an entry, but always saves. Example: "12," with seqNo
	 * "7" becomes "12,7,".
	 */
	private void addCang() {
		String storeInfo = ContextUtils.getInstance(getApplicationContext()).getStoreInfo();
		if (!("," + storeInfo).contains("," + seqNo + ",")) {
			storeInfo = storeInfo + seqNo + ",";
		}
		ContextUtils.getInstance(getApplicationContext()).saveStoreInfo(storeInfo);
	}

	/**
	 * Example: "12,7,34," removing "7" becomes ",12,7,34," then ",12,34," and, once the leading
	 * comma is cut off, "12,34,".
	 */
	private void delCang() {
		String storeInfo = ContextUtils.getInstance(getApplicationContext()).getStoreInfo();
		if (storeInfo.contains(seqNo + ",")) {
			// Only the whole entry goes; a longer entry ending in the same digits stays.
			storeInfo = ("," + storeInfo).replace("," + seqNo + ",", ",").substring(1);
		}
		ContextUtils.getInstance(getApplicationContext()).updateStoreInfo(storeInfo);
	}

	private class MyUpdateThread implements Runnable {
		public void run() {
			// Gives this worker thread its own Looper. It is quit before the loop() call at the end,
			// so the thread ends after the request finishes.
			Looper.prepare();
			try {
				String result = CommuniAction.getHttpBackStrJson(CommDictAction.apShiciDetail, mapParam, CommDictAction.METHOD_POST);
				// Any network error, or a missing title, chaodaiName, zuozheName or neirong key,
				// throws into the catch below, so no view is filled and the loading text stays
				// visible.
				JSONObject jsonObject = new JSONObject(result).getJSONObject("idata");
				final String ctitle = jsonObject.getString("title");
				// shortened title is passed on to the fill page
				strTitle = ctitle.length() > 10 ? ctitle.substring(0, 10) + "..." : ctitle;
				final String title = "（" + jsonObject.getString("chaodaiName") + "） " + jsonObject.getString("zuozheName");
				final String neirong = jsonObject.getString("neirong");
				// Optional fields fall back to a fixed placeholder text when the key is missing.
				final String zhushi = jsonObject.has("zhushi") ? jsonObject.getString("zhushi") : "暂无。";
				final String yiwen = jsonObject.has("yiwen") ? jsonObject.getString("yiwen") : "暂无。";
				final String shangxi = jsonObject.has("shangxi") ? jsonObject.getString("shangxi") : "暂无。";
				final String zuozheDesc = jsonObject.has("zuozheDesc") ? jsonObject.getString("zuozheDesc") : "暂无。";
				final String zuozheName = jsonObject.has("zuozheName") ? jsonObject.getString("zuozheName") : "";
				final String ctype = jsonObject.has("ctype") ? jsonObject.getString("ctype") : null;
				final String zuozheNoReturn = jsonObject.has("zuozheNo") ? jsonObject.getString("zuozheNo") : null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Assigned on the UI thread, so the click handlers read it on the thread
						// they run on.
						zuozheNo = zuozheNoReturn;
						textView.setText(ctitle);
						textViewZuozhe.setText(title);
						// neirong and the author text are rendered as HTML; the other sections are
						// shown as plain text.
						textViewYuan.setText(Html.fromHtml(neirong));
						textViewNote.setText(zhushi);
						textViewYiwen.setText(yiwen);
						textViewShangxi.setText(shangxi);

						tvZuozheDesc.setText(Html.fromHtml(zuozheName + "，" + zuozheDesc));
						// Replaces the heading that initTop set.
						tvTitle.setText("详情");
						// Only the one fixed ctype value gets centered text with 1px extra
						// spacing; every other value, including a missing ctype (null), gets
						// start-aligned text with 20px extra line spacing.
						if (!"ead8a58a".equals(ctype)) {
							textViewYuan.setGravity(Gravity.START);
							textViewYuan.setLineSpacing(20f, 1.0f);
						} else {
							textViewYuan.setGravity(Gravity.CENTER);
							textViewYuan.setLineSpacing(1f, 1.0f);
						}
						txLoading.setVisibility(View.GONE);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initTop() {
		((TextView) findViewById(R.id.tvTitle)).setText("诗词详情");
		// getSubjectColor returns a color resource id, which is resolved through ContextCompat
		// below for the title bar.
		ContextUtils.getInstance(this).doSubjectColor(getWindow(), ContextUtils.getInstance(this).getSubjectColor());
		int color = ContextUtils.getInstance(this).getSubjectColor();
		findViewById(R.id.layout_titlebar).setBackgroundColor(ContextCompat.getColor(this, color));
	}
}
