package com.sytarex.xnsc.entity;

/**
 * A poet: its number, name and the dynasty label shown beside the name.
 */
public class ShiciPoet {

    private String objNo;
    private String objName;
    private String cchaodai;

    public String getObjNo() {
        return objNo;
    }

    public void setObjNo(String objNo) {
        this.objNo = objNo;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getCchaodai() {
        return cchaodai;
    }

    public void setCchaodai(String cchaodai) {
        this.cchaodai = cchaodai;
    }
}
