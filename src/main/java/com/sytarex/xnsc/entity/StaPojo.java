package com.sytarex.xnsc.entity;

/**
 * One row of a statistics list: the id, its name and type, and how many poems it counts.
 */
public class StaPojo {

    private String idNo;
    private String idName;
    private String idType;
    private int totalNum;

    public StaPojo(String idNo, String idName, String idType, int totalNum) {
        this.idNo = idNo;
        this.idName = idName;
        this.idType = idType;
        this.totalNum = totalNum;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getIdName() {
        return idName;
    }

    public String getIdType() {
        return idType;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
