/*
 * Manages an ordered group of FilterButtonInfo entries and repaints their buttons from four state
 * codes. Callers register buttons with addButton. When one button is clicked or a choice is made,
 * they call updateOtherParamIfClick or updateOtherParamIfSelected with that button's id, then
 * doButtonState to apply text, color and arrow icon. The update methods change only the other
 * buttons' states, so the acted-on button's own code has to be set by the caller before
 * repainting. StaButtonUnit uses the same codes and the same update rules.
 */
package com.sytarex.xnsc.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.sytarex.xnsc.R;

import java.util.ArrayList;
import java.util.List;

public class FilterButtonUnit {
	
	private List<FilterButtonInfo> buttonList=new ArrayList<FilterButtonInfo>();
	
	/**
	 * Linear scan that returns the first entry whose id equals idNo, or null when none matches. If
	 * two entries share an id, the later one is never returned.
	 */
	public FilterButtonInfo getFilterButton(String idNo){
		for(FilterButtonInfo filterButtonInfo:buttonList) {
			if(filterButtonInfo.getIdNo().equals(idNo)) {
				return filterButtonInfo;
			}
		}
		return null;
	}
	
	public void addButton(FilterButtonInfo filterButtonInfo) {
		buttonList.add(filterButtonInfo);
	}

	/**
	 * Each other button in 11 moves to 12, and each in 21 moves to 22; buttons already in 12 or 22
	 * stay put. Example: A=11, B=21, C=22, clicking C gives A=12, B=22, C unchanged.
	 */
	public void updateOtherParamIfClick(String idNo) {
		for(FilterButtonInfo filterButtonInfo:buttonList) {
			if(filterButtonInfo.getIdNo().equals(idNo)) {
				continue;
			}
			if(filterButtonInfo.getStateParam() == 11) {
				filterButtonInfo.setStateParam(12);
			} else if(filterButtonInfo.getStateParam() == 21) {
				filterButtonInfo.setStateParam(22);
			}
		}
	}
	
	/**
	 * Each other button in 11, 12 or 21 is forced to 22, the black unselected look, so after a
	 * selection no other button keeps red styling.
	 */
	public void updateOtherParamIfSelected(String idNo) {
		for(FilterButtonInfo filterButtonInfo:buttonList) {
			if(filterButtonInfo.getIdNo().equals(idNo)) {
				continue;
			}
			if(filterButtonInfo.getStateParam() == 12) {
				filterButtonInfo.setStateParam(22);
			} else if(filterButtonInfo.getStateParam() == 11) {
				filterButtonInfo.setStateParam(22);
			} else if(filterButtonInfo.getStateParam() == 21) {
				filterButtonInfo.setStateParam(22);
			}
		}
	}
	
	
	/**
	 * Loads the three arrow drawables once per call and sets their bounds to their minimum size,
	 * because setCompoundDrawables draws nothing for a drawable without bounds. A drawable that
	 * fails to load stays null, and that slot then shows no arrow.
	 */
	public void doButtonState(Context context) {
		Drawable red_ic_keyboard_arrow_down_red_24dp = ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_red_24dp);
		if (red_ic_keyboard_arrow_down_red_24dp != null) {
			red_ic_keyboard_arrow_down_red_24dp.setBounds(0, 0, red_ic_keyboard_arrow_down_red_24dp.getMinimumWidth(), red_ic_keyboard_arrow_down_red_24dp.getMinimumHeight());
		}
		
		Drawable black_ic_keyboard_arrow_down_black_24dp = ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_down_black_24dp);
		if (black_ic_keyboard_arrow_down_black_24dp != null) {
			black_ic_keyboard_arrow_down_black_24dp.setBounds(0, 0, black_ic_keyboard_arrow_down_black_24dp.getMinimumWidth(), black_ic_keyboard_arrow_down_black_24dp.getMinimumHeight());
		}
		
		Drawable red_ic_keyboard_arrow_up_red_24dp = ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_up_red_24dp);
		if (red_ic_keyboard_arrow_up_red_24dp != null) {
			red_ic_keyboard_arrow_up_red_24dp.setBounds(0, 0, red_ic_keyboard_arrow_up_red_24dp.getMinimumWidth(), red_ic_keyboard_arrow_up_red_24dp.getMinimumHeight());
		}
		for(FilterButtonInfo filterButtonInfo:buttonList) {
			Button button=filterButtonInfo.getButton();
			int stateParamTemp=filterButtonInfo.getStateParam();
			// 21 turns the text red with an up arrow and keeps the current label.
			if(stateParamTemp==21) {
				button.setTextColor(ContextCompat.getColor(context,R.color.colorTop1));
				button.setCompoundDrawables(null, null, red_ic_keyboard_arrow_up_red_24dp, null);
			} else if(stateParamTemp==12) {
				button.setText(filterButtonInfo.getSelectedShow());
				button.setTextColor(ContextCompat.getColor(context,R.color.colorTop1));
				button.setCompoundDrawables(null, null, red_ic_keyboard_arrow_down_red_24dp, null);
			} else if(stateParamTemp==22) {
				button.setText(filterButtonInfo.getOraShow());
				button.setTextColor(ContextCompat.getColor(context,R.color.colorBlack));
				button.setCompoundDrawables(null, null, black_ic_keyboard_arrow_down_black_24dp, null);
			} else if(stateParamTemp==11) { 
				button.setCompoundDrawables(null, null, red_ic_keyboard_arrow_up_red_24dp, null);
			}
		}
	}

}
