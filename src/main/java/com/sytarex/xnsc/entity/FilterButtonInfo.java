package com.sytarex.xnsc.entity;

import android.widget.Button;

public class FilterButtonInfo {
    private int stateParam;
    private String idNo;
    private Button button;
    private String oraShow;
    private String seletedShow;

    public FilterButtonInfo(int stateParam, String idNo, Button button, String oraShow, String seletedShow) {
        this.stateParam = stateParam;
        this.idNo = idNo;
        this.button = button;
        this.oraShow = oraShow;
        this.seletedShow = seletedShow;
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

    String getOraShow() {
        return oraShow;
    }

    String getSeletedShow() {
        return seletedShow;
    }

    public void setSeletedShow(String seletedShow) {
        this.seletedShow = seletedShow;
    }
}
