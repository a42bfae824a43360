/*
 * Loads the privacy text from the server on a worker thread and shows it as HTML in a scrolling
 * text view. onCreate wires the back button and the view before starting MyDataThread. The worker
 * parses the reply and posts the text to the UI thread.
 */
package com.sytarex.xnsc.ui;

import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.ContextUtils;

import org.json.JSONObject;

public class PrivacyActivity extends AppCompatActivity {

	private TextView tvDetail;

	private Thread mThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉应用的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacy);
		getSupportActionBar().hide();

		initTop();

		// 返回上一界面
		View btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvDetail = findViewById(R.id.tvDetail);
		// Lets the TextView scroll its own content without an enclosing ScrollView.
		tvDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
		mThread = new Thread(new MyDataThread());
		mThread.start();

	}

	private void initTop() {
		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.user_privacy));// 设置页面标题

		ContextUtils.getInstance(this).doSubjectColor(getWindow(), ContextUtils.getInstance(this).getSubjectColor());

		int sltColorNo = ContextUtils.getInstance(this).getSubjectColor();
		View templayout = findViewById(R.id.layoutTitlebar);
		templayout.setBackgroundColor(getResources().getColor(sltColorNo));
	}

	private class MyDataThread implements Runnable {
		@Override
		public void run() {

			// The looper is quit before Looper.loop() at the end, so this thread ends once the
			// text is posted.
			Looper.prepare();
			try {

				String url = CommDictAction.apPrivacy;
				// Sends no parameters. The reply is read under the key "iData", with a capital D.
				String data = CommuniAction.getHttpBackStrJson(url,null,CommDictAction.METHOD_POST);
				JSONObject jo = new JSONObject(data);
				JSONObject iData = jo.getJSONObject("iData");
				final String cinfo = iData.getString("cinfo");

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Html.fromHtml turns the markup in cinfo into styled text. This runs on
						// the main thread because it touches a view.
						tvDetail.setText(Html.fromHtml(cinfo));
					}
				});

			}catch (Exception e) {
				// Nothing is shown to the user on failure, so tvDetail keeps the text it has from
				// the layout.
				e.printStackTrace();
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

}
