/*
 * Node of a category tree. Each node has a number and a name, names its parent by number, holds
 * child nodes in innerList and its own Shici entries in shiciList. Both lists start empty and
 * isLoaded starts false, so callers can fill a node's entries once and mark it. The constructors
 * set progressively more fields, leaving colorId at 0 and objNameShow at null unless set.
 */
package com.sytarex.xnsc.entity;

import java.util.ArrayList;
import java.util.List;

public class ShiciFlag {

    private String objNo;
    private String objName;
    private String objNameShow;

    /**
     * Nothing in this class sets it to true; callers mark it through setLoaded after filling
     * shiciList.
     */
    private boolean isLoaded = false;
    private List<Shici> shiciList = new ArrayList<Shici>();
    private List<ShiciFlag> innerList = new ArrayList<ShiciFlag>();
    /**
     * The parent is referenced by number, not by object, so walking up the tree needs a lookup by
     * objNo.
     */
    private String parentNo;
    private int colorId;

    public ShiciFlag() {
    }

    public ShiciFlag(String objNo, String objName) {
        this.objName = objName;
        this.objNo = objNo;
    }

    public ShiciFlag(String objNo, String objName, String parentNo) {
        this.objName = objName;
        this.objNo = objNo;
        this.parentNo = parentNo;
    }

    public ShiciFlag(String objNo, String objName, String parentNo,int colorId) {
        this.objName = objName;
        this.objNo = objNo;
        this.parentNo = parentNo;
        this.colorId=colorId;
    }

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

    public String getObjNameShow() {
        return objNameShow;
    }

    public void setObjNameShow(String objNameShow) {
        this.objNameShow = objNameShow;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public List<Shici> getShiciList() {
        return shiciList;
    }

    /**
     * Stores the given list reference without copying, so later changes to that list show up here.
     */
    public void setShiciList(List<Shici> shiciList) {
        this.shiciList = shiciList;
    }

    public List<ShiciFlag> getInnerList() {
        return innerList;
    }

    public void setInnerList(List<ShiciFlag> innerList) {
        this.innerList = innerList;
    }


    public String getParentNo() {
        return parentNo;
    }

    public void setParentNo(String parentNo) {
        this.parentNo = parentNo;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }
}
