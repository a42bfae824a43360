/*
 * Builds the challenge tab: it inflates the layout, tints the window and title bar with the
 * current subject colour, and wires two start buttons that open fill activities. It also wires a
 * drop-down menu whose one entry shows a help dialog. initTop runs before any listener is
 * attached, and the menu and dialog are rebuilt on each tap, so no menu state is kept between
 * clicks.
 */
package com.sytarex.xnsc.base.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.ui.FillActivity;
import com.sytarex.xnsc.ui.FillExchangeActivity;
import com.sytarex.xnsc.util.ContextUtils;
import com.sytarex.xnsc.view.DropMenu;
import com.sytarex.xnsc.view.MenuItem;

public class LearnFragment extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View learnView = inflater.inflate(R.layout.fragment_learn, container, false);

		initTop(learnView);

		learnView.findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(requireActivity(), FillActivity.class);
				// Both extras are fixed literals, so this button always starts FillActivity with
				// the same name and id pair.
				intent.putExtra("idName", "唐诗三百首");
				intent.putExtra("idNos", "clu5w5cj5");
				startActivity(intent);
			}
		});
		learnView.findViewById(R.id.btnStart1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Unlike btnStart, no extras are put on this intent.
				intent.setClass(requireActivity(), FillExchangeActivity.class);
				startActivity(intent);
			}
		});

		// The container must be visible too, because it is the anchor view passed to DropMenu
		// below.
		RelativeLayout btnMenuOut = learnView.findViewById(R.id.btnMenuOut);
		btnMenuOut.setVisibility(View.VISIBLE);
		ImageButton imgBtn = learnView.findViewById(R.id.btnMenu);
		imgBtn.setVisibility(View.VISIBLE);
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh DropMenu is built on every tap, so the single help item is never added
				// twice.
				DropMenu dropMenu = new DropMenu(requireActivity(),btnMenuOut);
				// 设置菜单背景
				dropMenu.setMenuBackground(R.drawable.button_border);
				// The key "id_help" must match the string compared in the click listener below, or
				// the help dialog never opens.
				dropMenu.addMenuItem("id_help",getResources().getString(R.string.showHelp), R.drawable.ic_help_black_24dp,false,false,false);

				dropMenu.setOnMenuItemClickListener(new DropMenu.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(MenuItem item, View view) {
						// Only this one key is handled; a click on any other item does nothing.
						if(item.getItemKey().equals("id_help")){
							AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
							normalDialog.setIcon(R.drawable.ic_help_black_24dp);
							normalDialog.setTitle("帮助");
							normalDialog.setMessage(getResources().getString(R.string.helpIndex2));
							normalDialog.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							normalDialog.show();
						}
					}
				});
				dropMenu.show();
			}
		});

		return learnView;
	}

	/**** title **/
	private void initTop(View v){
		TextView tvTitle = v.findViewById(R.id.tvTitle);
		tvTitle.setText("挑战");
		// When the fragment is detached, the title text is still set, but the window and bar
		// colours are skipped.
		Activity mActivity = super.getActivity();
		if(mActivity==null)  return;
		// getSubjectColor returns a colour resource id, which is resolved to an actual colour
		// through ContextCompat two lines below.
		ContextUtils.getInstance(getContext()).doSubjectColor(mActivity.getWindow(), ContextUtils.getInstance(getContext()).getSubjectColor());
		int colorId = ContextUtils.getInstance(getContext()).getSubjectColor();
		v.findViewById(R.id.layout_titlebar).setBackgroundColor(ContextCompat.getColor(getActivity(),colorId));
	}

}
