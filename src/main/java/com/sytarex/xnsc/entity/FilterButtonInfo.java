/*
 * Ties one Android Button to an integer state code and two label strings: one shown normally and
 * one shown once a choice is made. FilterButtonUnit and StaButtonUnit change the state code and
 * then restyle the button from it.
 */
package com.sytarex.xnsc.entity;

import android.widget.Button;

public class FilterButtonInfo {
    /**
     * The button units act only on the values 11, 12, 21 and 22; any other value leaves the button
     * untouched when they restyle it.
     */
    private int stateParam;
    private String idNo;
    private Button button;
    private String oraShow;
    private String selectedShow;

    public FilterButtonInfo(int stateParam, String idNo, Button button, String oraShow, String selectedShow) {
        this.stateParam = stateParam;
        this.idNo = idNo;
        this.button = button;
        this.oraShow = oraShow;
        this.selectedShow = selectedShow;
    }

    public int getStateParam() {
        return stateParam;
    }

    public void setStateParam(int stateParam) {
        this.stateParam = stateParam;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public Button getButton() {
        return button;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    /**
     * Package-private, so only classes in this package, such as the button units, can read the
     * labels. oraShow has no setter and is fixed at construction.
     */
    String getOraShow() {
        return oraShow;
    }

    String getSelectedShow() {
        return selectedShow;
    }

    public void setSelectedShow(String selectedShow) {
        this.selectedShow = selectedShow;
    }
}
