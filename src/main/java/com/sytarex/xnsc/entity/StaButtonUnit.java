/*
 * Same state handling as FilterButtonUnit over its own list of FilterButtonInfo entries, using
 * codes 11, 12, 21 and 22 with identical update rules. Callers add buttons, update the other
 * buttons' codes by id, then call doButtonState. That method repaints only text and text color and
 * never sets arrow icons.
 */
package com.sytarex.xnsc.entity;

import android.content.Context;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.sytarex.xnsc.R;

import java.util.ArrayList;
import java.util.List;

public class StaButtonUnit {

    private List<FilterButtonInfo> buttonList = new ArrayList<FilterButtonInfo>();

    /**
     * Returns the first entry with a matching id, or null when none matches.
     */
    public FilterButtonInfo getFilterButton(String idNo) {
        for (FilterButtonInfo filterButtonInfo : buttonList) {
            if (filterButtonInfo.getIdNo().equals(idNo)) {
                return filterButtonInfo;
            }
        }
        return null;
    }

    public void addButton(FilterButtonInfo filterButtonInfo) {
        buttonList.add(filterButtonInfo);
    }

    /**
     * Other buttons move from 11 to 12 and from 21 to 22; the button with idNo is skipped.
     */
    public void updateOtherParamIfClick(String idNo) {
        for (FilterButtonInfo filterButtonInfo : buttonList) {
            if (filterButtonInfo.getIdNo().equals(idNo)) {
                continue;
            }
            if (filterButtonInfo.getStateParam() == 11) {
                filterButtonInfo.setStateParam(12);
            } else if (filterButtonInfo.getStateParam() == 21) {
                filterButtonInfo.setStateParam(22);
            }
        }
    }

    /**
     * Every other button in 11, 12 or 21 goes to 22, leaving only the chosen button able to keep
     * red styling.
     */
    public void updateOtherParamIfSelected(String idNo) {
        for (FilterButtonInfo filterButtonInfo : buttonList) {
            if (filterButtonInfo.getIdNo().equals(idNo)) {
                continue;
            }
            if (filterButtonInfo.getStateParam() == 12) {
                filterButtonInfo.setStateParam(22);
            } else if (filterButtonInfo.getStateParam() == 11) {
                filterButtonInfo.setStateParam(22);
            } else if (filterButtonInfo.getStateParam() == 21) {
                filterButtonInfo.setStateParam(22);
            }
        }
    }


    /**
     * Unlike FilterButtonUnit, state 12 shows the original label rather than the selected one,
     * only in red, so selection is signalled by color alone. State 11 and unknown codes change
     * nothing.
     */
    public void doButtonState(Context context) {
        for (FilterButtonInfo filterButtonInfo : buttonList) {
            Button button = filterButtonInfo.getButton();
            int stateParamTemp = filterButtonInfo.getStateParam();
            // 21 recolors the text red and keeps the current label.
            if (stateParamTemp == 21) {
                button.setTextColor(ContextCompat.getColor(context, R.color.colorTop1));
            } else if (stateParamTemp == 12) {
                button.setText(filterButtonInfo.getOraShow());
                button.setTextColor(ContextCompat.getColor(context, R.color.colorTop1));
            } else if (stateParamTemp == 22) {
                // 22 restores the original label in black.
                button.setText(filterButtonInfo.getOraShow());
                button.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            } else if (stateParamTemp == 11) {
            }
        }
    }

}
