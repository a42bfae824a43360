/*
 * Shows the personal settings tab: a fixed six-row menu whose numeric keys route taps to other
 * activities, plus a version check. Tapping key 103 starts a worker thread that posts to the
 * server and parses the returned version data into a string map. It stores that map in
 * CommDictAction and hands it to VersionUtil along with the main-thread handler, which turns later
 * messages into a tip or an error dialog. Returning from any launched activity reapplies the title
 * and colours to the stored root view.
 */
package com.sytarex.xnsc.base.ui.notifications;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.adapter.ConfigAdapter;
import com.sytarex.xnsc.entity.ConfigMenu;
import com.sytarex.xnsc.ui.AgreementActivity;
import com.sytarex.xnsc.ui.CommonConfigActivity;
import com.sytarex.xnsc.ui.PrivacyActivity;
import com.sytarex.xnsc.ui.StoreListActivity;
import com.sytarex.xnsc.ui.SuggestActivity;
import com.sytarex.xnsc.util.CommDictAction;
import com.sytarex.xnsc.util.CommuniAction;
import com.sytarex.xnsc.util.Component;
import com.sytarex.xnsc.util.ContextTools;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.util.PermissionInterface;
import com.sytarex.xnsc.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SettingFragment extends Fragment implements View.OnClickListener, PermissionInterface {
	/**
	 * Kept so that onActivityResult can reapply the title bar to the same inflated view.
	 */
	private View rootView;
	private ListView listViewConfig;
	private List<ConfigMenu> menuList=new ArrayList<ConfigMenu>();
	private ConfigAdapter configAdapter;
	/**
	 * Replaced by a new thread on each key-103 tap; earlier threads are neither joined nor
	 * stopped.
	 */
	private Thread mThread;
	private VersionUtil manager;
	/**
	 * Written only in onActivityResult, for request code 124 on API 30 and above.
	 */
	boolean isRefuse;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_notifications, container, false);
		rootView = root;
		initTop(root);
		TextView textView = root.findViewById(R.id.tvCurVersion);
		// Shows the value of CommDictAction.appVersion at view creation; the version thread
		// updates that value later, but this label is not refreshed until the view is created
		// again.
		textView.setText("当前版本："+ CommDictAction.appVersion);

		listViewConfig = root.findViewById(R.id.listViewConfig);
		// The list is a field that survives view recreation, so it is cleared first; without this,
		// each onCreateView would append another six rows.
		menuList.clear();
		menuList.add(new ConfigMenu("101","我的收藏",R.drawable.ic_star_border_black_24dp));
		menuList.add(new ConfigMenu("102","意见反馈",R.drawable.ic_call_made_black_24dp));
		menuList.add(new ConfigMenu("103","版本更新",R.drawable.ic_sync_black_24dp));
		menuList.add(new ConfigMenu("104","隐私政策",R.drawable.ic_bookmark_border_black_24dp));
		menuList.add(new ConfigMenu("105","用户服务协议",R.drawable.ic_bookmark_border_black_24dp));
		menuList.add(new ConfigMenu("106","更多设置",R.drawable.ic_settings_black_24dp));
		configAdapter = new ConfigAdapter(inflater, menuList);
		listViewConfig.setAdapter(configAdapter);
		listViewConfig.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keys are parsed with Integer.parseInt, so each key must be a numeric string; for
				// example, position 2 gives "103", which starts the version check instead of an
				// activity.
				String key = menuList.get(position).getKey();
				Intent intent = new Intent();
				switch(Integer.parseInt(key)) {
					case 101:
						intent.setClass(getActivity(),StoreListActivity.class);
						// Every launch uses request code 1, so onActivityResult cannot tell them
						// apart and simply runs initTop again.
						startActivityForResult(intent, 1);
						break;
					case 102:
						intent.setClass(getActivity(),SuggestActivity.class);
						startActivityForResult(intent, 1);
						break;
					case 103:
						// check for a newer app version in the background
						mThread = new Thread(new MyIndexThread());
						mThread.start();
						break;
					case 104:
						intent.setClass(getActivity(), PrivacyActivity.class);
						startActivityForResult(intent, 1);
						break;
					case 105:
						intent.setClass(getActivity(), AgreementActivity.class);
						startActivityForResult(intent, 1);
						break;
					case 106:
						intent.setClass(getActivity(), CommonConfigActivity.class);
						startActivityForResult(intent, 1);
						break;
				}

			}
		});
		return root;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Environment.isExternalStorageManager exists only from API 30 (VERSION_CODES.R), hence
		// the SDK guard.
		if(requestCode==124 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			if(Environment.isExternalStorageManager()){
				isRefuse = false;
			}else{
				isRefuse = true;
			}
		}
		// Runs after every result, so a subject colour changed in a launched activity shows up on
		// return.
		initTop(rootView);
	}


	/**** title **/
	private void initTop(View v){
		TextView tvTitle = v.findViewById(R.id.tvTitle);
		tvTitle.setText("我的");

		ImageButton imgBtn = v.findViewById(R.id.btnMenu);
		imgBtn.setVisibility(View.GONE);

		// Applies the same subject colour resource id to both the window and the title bar.
		ContextUtils.getInstance(getContext()).doSubjectColor(getActivity().getWindow(), ContextUtils.getInstance(getContext()).getSubjectColor());
		int colorId = ContextUtils.getInstance(getContext()).getSubjectColor();
		v.findViewById(R.id.layout_titlebar).setBackgroundColor(this.getResources().getColor(colorId));
	}

	/**
	 * Runs off the main thread because the HTTP call blocks; Looper.prepare gives this worker
	 * thread its own looper for the code it runs.
	 */
	private class MyIndexThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			try {
				String retMsg = CommuniAction.getHttpBackStrJson(CommDictAction.apIndex,null,CommDictAction.METHOD_POST);
				try{
					// The response is nested: the outer JSON holds a "vData" string that is parsed
					// a second time; any missing key throws, and then nothing is stored.
					JSONObject retJson = new JSONObject(retMsg);
					retJson = new JSONObject(retJson.getString("vData"));
					Map<String, String> appMap = new HashMap<>();
					appMap.put("id","com.sytarex.xnsc.apk");
					// Every map value is a string, so numeric fields are turned into text by
					// appending "".
					appMap.put("vcode",retJson.getInt("vcode")+"");
					appMap.put("vname",retJson.getString("vname")+"");
					appMap.put("isForce",retJson.getString("isForce")+"");
					appMap.put("cdesc",retJson.getString("cdesc"));
					appMap.put("vurl",retJson.getString("vurl"));
					appMap.put("apkSize",retJson.getInt("apkSize")+"");
					// The handler passed here is bound to the main looper, so its messages run on
					// the UI thread; the fragment itself is passed as the PermissionInterface.
					manager = new VersionUtil(getActivity(),handler,appMap,SettingFragment.this);
					// Updates the global version that the label at the top reads on the next view
					// creation.
					CommDictAction.appVersion = manager.getVname();
					CommDictAction.versionHashMap = appMap;
					manager.checkUpdateForSettingPage();
				}catch (Exception e){
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only AnimIsOver messages are acted on; all others are ignored.
			if (msg.what == CommDictAction.AnimIsOver){
				// With no network, the tipNoNet1 error is shown. With network but no delayUpdate,
				// tipNoNet2 is shown, and the buttons on both error dialogs kill the process. With
				// delayUpdate set, the newest-version tip appears only when
				// isNoUpdateOrDelayUpdate is also true.
				if(CommDictAction.isNetWork){
					if(CommDictAction.delayUpdate){
						if(CommDictAction.isNoUpdateOrDelayUpdate){
							ContextTools.tipCenter(getContext(),getContext().getResources().getString(R.string.tipNewestVersion));
						}
					}else {
						Component.showError(getActivity(), getResources().getString(R.string.tipNoNet2), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
					}
				}else{
					Component.showError(getActivity(), getResources().getString(R.string.tipNoNet1),  new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
				}
			}
		}
	};

	@Override
	public void onClick(View v) {}

	@Override
	public int getPermissionsRequestCode() {
		// Returns 0 as the request code, and the fail and success callbacks below are empty, so
		// permission results change nothing in this fragment.
		return 0;
	}

	@Override
	public void requestPermissionsFail() {

	}

	@Override
	public void requestPermissionsSuccess() {

	}
}
