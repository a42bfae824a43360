/*
 * Plain data holder that pairs a number, a value, a remark and a url with a list of ShiciPoet
 * entries. Each getter returns its field as stored, and each setter replaces it.
 */
package com.sytarex.xnsc.entity;

import java.util.ArrayList;
import java.util.List;

public class BusDic {
	
	private String objNo;
	private String objValue;
	private String remark;
	private String url;
	
	/**
	 * Starts as an empty list, so getPoetList returns a usable list until setPoetList swaps in
	 * another reference, which may be null.
	 */
	private List<ShiciPoet> poetList=new ArrayList<ShiciPoet>();
	
	public String getObjNo() {
		return objNo;
	}
	public void setObjNo(String objNo) {
		this.objNo = objNo;
	}
	public String getObjValue() {
		return objValue;
	}
	public void setObjValue(String objValue) {
		this.objValue = objValue;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<ShiciPoet> getPoetList() {
		return poetList;
	}
	public void setPoetList(List<ShiciPoet> poetList) {
		this.poetList = poetList;
	}
	
	
}
